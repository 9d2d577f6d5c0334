// Stand-in for MPAndroidChart's axis label formatter (the library is not served): a(value, axis)
// is the label, a() the decimal digits.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface AxisValueFormatter {
    String a(float value, AxisBase axis);

    int a();
}
