// Stand-in for MPAndroidChart's selection listener (the library is not served).
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;

public interface OnChartValueSelectedListener {
    void a(Entry e);
}
