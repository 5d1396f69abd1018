// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
// Written from the app's callers (PieChartManager); not the library's own code.
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Pie data: slice i has names[i], values[i] and colours[i].
 */
public class PieData {
    private List<String> names;
    private List<Float> values;
    private List<Integer> colours;

    public PieData(List<String> names, List<Float> values, List<Integer> colours) {
        this.names = names;
        this.values = values;
        this.colours = colours;
    }

    public List<String> getNames() {
        return names;
    }

    public List<Float> getValues() {
        return values;
    }

    public List<Integer> getColours() {
        return colours;
    }
}
