// Stand-in for a small header-adapter helper library (not served): shows the views in `headers`
// above the wrapped adapter's items.
package com.recycler.header;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class HeaderViewRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<View> headers = new ArrayList<>();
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

    @Override
    public int getItemCount() {
        return headers.size() + wrapped.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position < headers.size() ? Integer.MIN_VALUE + position : wrapped.getItemViewType(position - headers.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int h = viewType - Integer.MIN_VALUE;
        if (h >= 0 && h < headers.size()) {
            View v = headers.get(h);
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
        if (position >= headers.size()) {
            wrapped.onBindViewHolder(holder, position - headers.size());
        }
    }
}
