// Stand-in for MPAndroidChart's line data set (the library is not served), under the short names
// the app uses: w line width, n circle radius, o highlight circle radius, l circle colours,
// m circle hole colour, p draw the hole; a(drawable) picture of a selected point, b(colour) line
// colour, i() hide the values, t() hide the highlight lines, M() straight segments, n() no fill.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet implements ILineDataSet {
    private final List<Entry> entries;
    public final String label;
    public float w = 1;
    public float n = 8;
    public float o = 8;
    public List<Integer> l;
    public int m = Color.WHITE;
    public boolean p;
    public Drawable selected;
    public int color = Color.BLUE;
    public boolean drawValues = true;
    public boolean highlightLines = true;
    public boolean cubic = true;
    public boolean filled = true;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    @Override
    public List<Entry> getEntries() {
        return entries;
    }

    public void a(Drawable d) {
        selected = d;
    }

    public void b(int c) {
        color = c;
    }

    public void i() {
        drawValues = false;
    }

    public void t() {
        highlightLines = false;
    }

    public void M() {
        cubic = false;
    }

    public void n() {
        filled = false;
    }
}
