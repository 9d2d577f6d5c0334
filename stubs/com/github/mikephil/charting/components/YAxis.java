// Stand-in for MPAndroidChart's y axis (the library is not served): b(n) label count, l() start at
// zero, m() no top space.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public boolean fromZero;
    public boolean topSpace = true;

    public void b(int count) {
        labelCount = count;
    }

    public void l() {
        fromZero = true;
    }

    public void m() {
        topSpace = false;
    }
}
