// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
// Written from the app's callers (BarChartManager); not the library's own code.
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Grouped bar data: one series per yValues list, series s named names[s] and coloured colours[s];
 * entry i of a series belongs to xValues[i].
 */
public class BarData {
    private List<Float> xValues;
    private List<List<Float>> yValues;
    private List<String> names;
    private List<Integer> colours;

    public BarData(List<Float> xValues, List<List<Float>> yValues, List<String> names, List<Integer> colours) {
        this.xValues = xValues;
        this.yValues = yValues;
        this.names = names;
        this.colours = colours;
    }

    public List<Float> getXValues() {
        return xValues;
    }

    public List<List<Float>> getYValues() {
        return yValues;
    }

    public List<String> getNames() {
        return names;
    }

    public List<Integer> getColours() {
        return colours;
    }
}
