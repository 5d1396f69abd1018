/*
 * Wraps one PieChart. setPieChart replaces all of its data in one call, with the three lists
 * matched by index.
 */
package com.example.administrator.intelligentwatercup.utils.myAndroidChartUtil.manager;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;

import java.util.List;

/**
 * Fills a PieChart: slice i is names[i] with values[i] in colours[i].
 */
public class PieChartManager {
    private PieChart pieChart;

    /**
     * The chart is held for the wrapper's whole life.
     */
    public PieChartManager(PieChart pieChart) {
        this.pieChart = pieChart;
    }

    public void setPieChart(List<String> names, List<Float> values, List<Integer> colours) {
        pieChart.setData(new PieData(names, values, colours));
    }
}
