/*
 * Draws the chart straight onto a Canvas. The constructor resolves the colours once and reads the
 * scale from the top y label. onMeasure asks for a 250dp height unless the parent fixes it. Each
 * onDraw works out the plot rectangle again from the current size and text widths, then draws the
 * axes, the labels and the bars in that order. Both label arrays must be non-empty, and the last y
 * label must parse as a number.
 */
package com.example.administrator.intelligentwatercup.utils.defineViewUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

/**
 * Grouped bar chart of the drinking plan. The x labels are evenly spaced ticks from the origin;
 * entry i of every series is a bar in the gap between tick i and tick i + 1. The y labels are
 * evenly spaced from the bottom, and bar heights are scaled by the last y label's value.
 * Series s is drawn in the colour resource colourIds[s].
 */
public class CustomBarChart extends View {
    private static final int DEFAULT_HEIGHT_DP = 250;

    private String[] xLabel;
    private String[] yLabel;
    private List<int[]> data;
    private int[] colours;
    /**
     * A value equal to this scale reaches the top of the plot. If the last y label is not a
     * number, the constructor throws NumberFormatException.
     */
    private float yMaxValue;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomBarChart(Context context, String[] xLabel, String[] yLabel, List<int[]> data, List<Integer> colourIds) {
        super(context);
        this.xLabel = xLabel;
        this.yLabel = yLabel;
        this.data = data;
        colours = new int[colourIds.size()];
        for (int i = 0; i < colours.length; i++) {
            // Colours are resolved here once rather than on every draw. onDraw reads colours[s]
            // for every series, so colourIds needs at least one entry per series in data.
            colours[i] = context.getResources().getColor(colourIds.get(i));
        }
        yMaxValue = Float.parseFloat(yLabel[yLabel.length - 1]);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an EXACTLY spec, resolveSize uses the parent's height. With AT_MOST it uses the
        // smaller of 250dp and the limit. With UNSPECIFIED it uses 250dp, which is 750px at
        // density 3.
        int height = (int) (DEFAULT_HEIGHT_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * density);
        float textHeight = paint.getTextSize();
        // The left margin is the width of the last y label plus 8dp, so the labels drawn
        // right-aligned at left - 4dp fit.
        float left = paint.measureText(yLabel[yLabel.length - 1]) + 8 * density;
        float top = textHeight;
        // The last x label is centred on the last tick, so half its width is kept free on the
        // right.
        float right = getWidth() - paint.measureText(xLabel[xLabel.length - 1]) / 2 - 4 * density;
        float bottom = getHeight() - textHeight - 8 * density;
        // With 7 x labels there are 6 gaps. For example, left 40 and right 340 give xStep 50.
        float xStep = (right - left) / (xLabel.length - 1);
        float yStep = (bottom - top) / (yLabel.length - 1);

        paint.setColor(Color.GRAY);
        canvas.drawLine(left, top, left, bottom, paint);
        canvas.drawLine(left, bottom, right, bottom, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < yLabel.length; i++) {
            // Adding a third of the text height lowers the baseline, so each label sits roughly
            // centred on its tick.
            canvas.drawText(yLabel[i], left - 4 * density, bottom - i * yStep + textHeight / 3, paint);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < xLabel.length; i++) {
            canvas.drawText(xLabel[i], left + i * xStep, bottom + textHeight + 4 * density, paint);
        }
        paint.setTextAlign(Paint.Align.LEFT);

        // The series share 80% of a gap, with 10% left empty on each side. Example: xStep 50 and 2
        // series give barWidth 20, so series 1, entry 0 starts at left + 5 + 20.
        float barWidth = xStep * 0.8f / data.size();
        for (int s = 0; s < data.size(); s++) {
            paint.setColor(colours[s]);
            int[] series = data.get(s);
            // Only entries that have a gap are drawn. Entries from index xLabel.length - 1 onwards
            // are dropped.
            for (int i = 0; i < series.length && i < xLabel.length - 1; i++) {
                float barLeft = left + i * xStep + xStep * 0.1f + s * barWidth;
                // Example: top 30, bottom 200, scale 3000 and value 1500 give barTop 200 - 0.5 *
                // 170 = 115. Values above the scale are clamped at top.
                float barTop = Math.max(top, bottom - series[i] / yMaxValue * (bottom - top));
                canvas.drawRect(barLeft, barTop, barLeft + barWidth, bottom, paint);
            }
        }
    }
}
