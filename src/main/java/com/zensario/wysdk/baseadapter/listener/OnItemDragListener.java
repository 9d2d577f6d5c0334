/*
 * Callbacks for a drag of a RecyclerView row, reported in order: start, each move from one
 * position to another, and end.
 */
package com.zensario.wysdk.baseadapter.listener;

import android.support.v7.widget.RecyclerView;

public interface OnItemDragListener {


    void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos);

    void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to);

    void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos);
}
