/*
 * Adds a 2-pixel gap on the right and top of every list item except the one at adapter position 0,
 * which gets no offset.
 */
package com.zensario.wysdk.activity.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * This value is applied directly as pixels and is not converted from dp.
     */
    private final static int dp_1 = 2;
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if(parent.getChildAdapterPosition(view) == 0){
            return;
        }
        outRect.right = dp_1;
        outRect.top = dp_1;
    }
}
