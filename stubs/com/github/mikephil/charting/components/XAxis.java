// Stand-in for MPAndroidChart's x axis (the library is not served): L position, a(n) label count,
// K avoid clipping the first and last label.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public XAxisPosition L = XAxisPosition.TOP;
    public boolean K;

    public enum XAxisPosition {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }

    public void a(int count) {
        labelCount = count;
    }
}
