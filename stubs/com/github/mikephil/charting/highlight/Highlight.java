// Stand-in for MPAndroidChart's highlight (the library is not served): a(dx, dy) shifts where the
// marker is drawn.
package com.github.mikephil.charting.highlight;

public class Highlight {
    public final float x;
    public final float y;
    public float dx;
    public float dy;

    public Highlight(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void a(float dx, float dy) {
        this.dx = dx;
        this.dy = dy;
    }
}
