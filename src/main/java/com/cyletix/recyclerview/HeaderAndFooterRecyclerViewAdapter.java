package com.cyletix.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a RecyclerView adapter so header views show as the first rows above its items; the
 * wrapped adapter's changes are passed on, shifted by the header rows.
 */
public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = Integer.MIN_VALUE;

    private final RecyclerView.Adapter inner;
    public final List<View> headers = new ArrayList<>();

    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter adapter) {
        inner = adapter;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start + headers.size(), count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start + headers.size(), count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start + headers.size(), count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                notifyDataSetChanged();
            }
        });
    }

    public void addHeaderView(View header) {
        headers.add(header);
        notifyDataSetChanged();
    }

    public int getHeaderViewsCount() {
        return headers.size();
    }

    @Override
    public int getItemCount() {
        return headers.size() + inner.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position < headers.size() ? TYPE_HEADER + position : inner.getItemViewType(position - headers.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headers.size()) {
            return new RecyclerView.ViewHolder(headers.get(viewType - TYPE_HEADER)) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position >= headers.size()) {
            inner.onBindViewHolder(holder, position - headers.size());
        }
    }
}
