package com.example.administrator.intelligentwatercup.utils.myAndroidChartUtil.manager;

import android.content.Context;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;

import java.util.List;

/**
 * Fills a BarChart with grouped bars and sets its axis ranges.
 */
public class BarChartManager {
    private BarChart barChart;

    public BarChartManager(BarChart barChart, Context context) {
        this.barChart = barChart;
    }

    /**
     * One series per yValues list, named by names and coloured by colours at the same index.
     */
    public void showBarChart(List<Float> xValues, List<List<Float>> yValues, List<String> names, List<Integer> colours) {
        barChart.setData(new BarData(xValues, yValues, names, colours));
    }

    public void setXAxis(float max, float min, int labelCount) {
        barChart.setXAxis(max, min, labelCount);
    }

    public void setYAxis(float max, float min, int labelCount) {
        barChart.setYAxis(max, min, labelCount);
    }
}
