// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
// Written from the app's callers (layouts, AnalysisDayFragment, BarChartManager); not the library's own code.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.BarData;

import java.util.List;

/**
 * Grouped bar chart. The group of x value x fills the unit [x, x + 1] of the x axis, one bar per
 * series in the series' colour; the axes run over the ranges given by setXAxis and setYAxis.
 * A legend of the series names is drawn above the plot.
 */
public class BarChart extends View {
    private BarData data;
    private float xMax;
    private float xMin;
    private int xLabelCount;
    private float yMax;
    private float yMin;
    private int yLabelCount;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    /**
     * MPAndroidChart's BarChart has no setXAxis or setYAxis; there the range and label count are
     * set on the axis objects it returns.
     */
    public void setXAxis(float max, float min, int labelCount) {
        xMax = max;
        xMin = min;
        xLabelCount = labelCount;
        invalidate();
    }

    public void setYAxis(float max, float min, int labelCount) {
        yMax = max;
        yMin = min;
        yLabelCount = labelCount;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without data this stub draws nothing, whereas MPAndroidChart draws its no-data text.
        if (data == null || xMax <= xMin || yMax <= yMin) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * density);
        float textHeight = paint.getTextSize();
        float left = paint.measureText(format(yMax)) + 8 * density;
        float top = textHeight * 2 + 8 * density;
        float right = getWidth() - 8 * density;
        float bottom = getHeight() - textHeight - 8 * density;

        // legend
        List<String> names = data.getNames();
        List<Integer> colours = data.getColours();
        float legendX = left;
        for (int s = 0; s < names.size(); s++) {
            paint.setColor(colours.get(s));
            canvas.drawRect(legendX, 4 * density, legendX + textHeight, 4 * density + textHeight, paint);
            legendX += textHeight + 4 * density;
            paint.setColor(Color.DKGRAY);
            canvas.drawText(names.get(s), legendX, 4 * density + textHeight * 0.9f, paint);
            legendX += paint.measureText(names.get(s)) + 12 * density;
        }

        // axes and labels
        paint.setColor(Color.GRAY);
        canvas.drawLine(left, top, left, bottom, paint);
        canvas.drawLine(left, bottom, right, bottom, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i <= yLabelCount; i++) {
            float value = yMin + (yMax - yMin) * i / yLabelCount;
            canvas.drawText(format(value), left - 4 * density, yToPx(value, top, bottom) + textHeight / 3, paint);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i <= xLabelCount; i++) {
            float value = xMin + (xMax - xMin) * i / xLabelCount;
            canvas.drawText(format(value), xToPx(value, left, right), bottom + textHeight + 2 * density, paint);
        }
        paint.setTextAlign(Paint.Align.LEFT);

        // bars
        List<Float> xValues = data.getXValues();
        List<List<Float>> yValues = data.getYValues();
        float barUnits = 0.8f / yValues.size();
        for (int s = 0; s < yValues.size(); s++) {
            paint.setColor(colours.get(s));
            List<Float> series = yValues.get(s);
            for (int i = 0; i < series.size() && i < xValues.size(); i++) {
                float barStart = xValues.get(i) + 0.1f + s * barUnits;
                float barTop = Math.max(top, yToPx(series.get(i), top, bottom));
                canvas.drawRect(xToPx(barStart, left, right), barTop,
                        xToPx(barStart + barUnits, left, right), yToPx(yMin, top, bottom), paint);
            }
        }
    }

    private float xToPx(float x, float left, float right) {
        return left + (x - xMin) / (xMax - xMin) * (right - left);
    }

    private float yToPx(float y, float top, float bottom) {
        return bottom - (y - yMin) / (yMax - yMin) * (bottom - top);
    }

    private String format(float value) {
        return value == Math.round(value) ? String.valueOf(Math.round(value)) : String.valueOf(value);
    }
}
