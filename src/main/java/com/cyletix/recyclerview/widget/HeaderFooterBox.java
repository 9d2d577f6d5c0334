/*
 * Wraps a layout resource in a RelativeLayout by inflating the given layout id directly into this
 * view as its children.
 */
package com.cyletix.recyclerview.widget;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

public class HeaderFooterBox extends RelativeLayout {

    public HeaderFooterBox(Context context, int layoutViewId) {
        super(context);
        View.inflate(context, layoutViewId, this);
    }
}
