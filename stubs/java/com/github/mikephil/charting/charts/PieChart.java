// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
// Written from the app's callers (layouts, AnalysisWeekFragment, AnalysisMonthFragment, PieChartManager);
// not the library's own code.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.PieData;

import java.util.List;

/**
 * Pie chart: slices proportional to the values, clockwise from the top, each in its colour, a hole
 * with the centre text in the middle and a legend of the names below.
 */
public class PieChart extends View {
    private PieData data;
    private String centerText = "";
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCenterText(String text) {
        centerText = text;
        invalidate();
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * density);
        float textHeight = paint.getTextSize();
        float legendHeight = textHeight + 8 * density;
        float radius = Math.min(getWidth(), getHeight() - legendHeight) / 2f - 8 * density;
        float cx = getWidth() / 2f;
        float cy = (getHeight() - legendHeight) / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        // With null data this stub still draws the white hole and the centre text, whereas
        // MPAndroidChart draws only its no-data text.
        if (data != null) {
            List<String> names = data.getNames();
            List<Float> values = data.getValues();
            List<Integer> colours = data.getColours();
            float total = 0;
            for (Float value : values) {
                total += value;
            }
            float start = -90;
            for (int i = 0; i < values.size() && total > 0; i++) {
                float sweep = values.get(i) / total * 360;
                paint.setColor(colours.get(i));
                canvas.drawArc(oval, start, sweep, true, paint);
                start += sweep;
            }

            // legend
            float legendWidth = 0;
            for (String name : names) {
                legendWidth += textHeight + 4 * density + paint.measureText(name) + 12 * density;
            }
            float x = (getWidth() - legendWidth) / 2f;
            float y = getHeight() - legendHeight + 4 * density;
            for (int i = 0; i < names.size(); i++) {
                paint.setColor(colours.get(i));
                canvas.drawRect(x, y, x + textHeight, y + textHeight, paint);
                x += textHeight + 4 * density;
                paint.setColor(Color.DKGRAY);
                canvas.drawText(names.get(i), x, y + textHeight * 0.9f, paint);
                x += paint.measureText(names.get(i)) + 12 * density;
            }
        }

        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius / 2, paint);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(centerText, cx, cy + textHeight / 3, paint);
        paint.setTextAlign(Paint.Align.LEFT);
    }
}
