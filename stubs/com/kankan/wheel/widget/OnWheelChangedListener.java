// Stand-in for the kankan wheel picker's change listener (not served), under the short name the
// app implements: a(wheel) after the wheel's current item changed.
package com.kankan.wheel.widget;

public interface OnWheelChangedListener {
    void a(WheelView wheel);
}
