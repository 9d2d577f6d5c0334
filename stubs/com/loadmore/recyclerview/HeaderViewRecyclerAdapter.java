// Stand-in for a small load-more helper library (not served): shows `headerViews` above and
// `footerViews` (the load-more footer) below the wrapped adapter's items.
package com.loadmore.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class HeaderViewRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<View> headerViews = new ArrayList<>();
    public final List<View> footerViews = new ArrayList<>();
    private final RecyclerView.Adapter wrapped;

    public HeaderViewRecyclerAdapter(RecyclerView.Adapter adapter) {
        wrapped = adapter;
        wrapped.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public RecyclerView.Adapter getWrappedAdapter() {
        return wrapped;
    }

    private View extra(int position) {
        if (position < headerViews.size()) {
            return headerViews.get(position);
        }
        int f = position - headerViews.size() - wrapped.getItemCount();
        return f >= 0 ? footerViews.get(f) : null;
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + wrapped.getItemCount() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        return extra(position) != null ? Integer.MIN_VALUE + position : wrapped.getItemViewType(position - headerViews.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int p = viewType - Integer.MIN_VALUE;
        View v = p >= 0 && p < getItemCount() ? extra(p) : null;
        if (v != null) {
            if (v.getParent() != null) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            return new RecyclerView.ViewHolder(v) {
            };
        }
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (extra(position) == null) {
            wrapped.onBindViewHolder(holder, position - headerViews.size());
        }
    }
}
