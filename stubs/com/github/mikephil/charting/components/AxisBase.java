// Stand-in for MPAndroidChart's axis (the library is not served): a(bool) draw labels, b(bool)
// draw grid lines, r grid dash, a(formatter) the label formatter.
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.AxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
    public boolean drawLabels = true;
    public boolean gridLines = true;
    public DashPathEffect r;
    public int labelCount = 6;
    public AxisValueFormatter formatter;

    public void a(boolean on) {
        drawLabels = on;
    }

    public void b(boolean on) {
        gridLines = on;
    }

    public void a(AxisValueFormatter f) {
        formatter = f;
    }

    public String label(float value) {
        String s = formatter == null ? String.valueOf((int) value) : formatter.a(value, this);
        return drawLabels ? s : "";
    }
}
