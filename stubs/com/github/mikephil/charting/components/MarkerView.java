// Stand-in for MPAndroidChart's marker (the library is not served): a layout drawn over a
// selected point; a(entry, highlight) fills it, the two offsets place it.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public abstract class MarkerView extends RelativeLayout {
    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    public abstract void a(Entry e, Highlight highlight);

    public int getXOffset$133ade() {
        return 0;
    }

    public int getYOffset$133ade() {
        return 0;
    }
}
