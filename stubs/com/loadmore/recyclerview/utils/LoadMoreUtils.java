// Stand-in for a small load-more helper library (not served): puts the footer under a
// RecyclerView's items (wrapping its adapter once) and sets its state.
package com.loadmore.recyclerview.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.loadmore.recyclerview.HeaderViewRecyclerAdapter;
import com.loadmore.recyclerview.widget.LoadMoreFooter;

public class LoadMoreUtils {
    public static void setFooterState(RecyclerView recyclerView, LoadMoreFooter.State state, View.OnClickListener listener) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null) {
            return;
        }
        HeaderViewRecyclerAdapter wrapper;
        if (adapter instanceof HeaderViewRecyclerAdapter) {
            wrapper = (HeaderViewRecyclerAdapter) adapter;
        } else {
            wrapper = new HeaderViewRecyclerAdapter(adapter);
            recyclerView.setAdapter(wrapper);
        }
        LoadMoreFooter footer;
        if (wrapper.footerViews.isEmpty()) {
            footer = new LoadMoreFooter(recyclerView.getContext());
            wrapper.footerViews.add(footer);
        } else {
            footer = (LoadMoreFooter) wrapper.footerViews.get(0);
        }
        footer.setState(state, listener);
        wrapper.notifyDataSetChanged();
        if (state != LoadMoreFooter.State.Normal) {
            recyclerView.scrollToPosition(wrapper.getItemCount() - 1);
        }
    }
}
