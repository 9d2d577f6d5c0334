package com.cyletix.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Header helpers for a RecyclerView whose adapter is a HeaderAndFooterRecyclerViewAdapter.
 */
public final class RecyclerViewUtils {
    private RecyclerViewUtils() {
    }

    /**
     * Makes view the list's header, unless it already has one.
     */
    public static void setHeaderView(RecyclerView recyclerView, View view) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            HeaderAndFooterRecyclerViewAdapter headerAdapter = (HeaderAndFooterRecyclerViewAdapter) adapter;
            if (headerAdapter.getHeaderViewsCount() == 0) {
                headerAdapter.addHeaderView(view);
            }
        }
    }
}
