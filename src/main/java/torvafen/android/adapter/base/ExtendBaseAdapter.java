/*
 * Provides a generic list-backed base adapter that holds items, a context and an inflater, leaving
 * getView to subclasses. Each mutator changes the list and then calls notifyDataSetChanged. That
 * override first reports to an optional listener whether the list is now empty, and only then
 * refreshes the view. A null items list reads as empty, and the add methods create a new list when
 * they find null.
 */
package torvafen.android.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.model.DataSetChangedListener;

public abstract class ExtendBaseAdapter<T> extends BaseAdapter {
    /**
     * setItems stores the caller's list directly rather than a copy, so outside changes to that
     * list show up here.
     */
    public List<T> items = new ArrayList<T>();
    /**
     * Subclasses assign this. When it is set, it is told the empty state before every refresh.
     */
    protected DataSetChangedListener listener;

    /**
     * An index at or beyond the size is ignored without any refresh. The index must not be
     * negative, because only the upper bound is checked.
     */
    public final void removeItem(int index) {
        if (items != null && items.size() > index) {
            items.remove(index);
            notifyDataSetChanged();
        }
    }

    public final void clear() {
        // Swaps in a new list instead of emptying the old one, so a list handed to setItems
        // earlier keeps its contents.
        items = new ArrayList<T>();
        notifyDataSetChanged();
    }

    public final T getLastItem() {
        return CheckUtil.isEmpty(items) ? null : items.get(items.size() - 1);
    }

    public void setItems(List<T> items) {
        if (items != null) {
            this.items = items;
        } else {
            this.items = new ArrayList<T>();
        }
        notifyDataSetChanged();
    }

    public final void prependItem(T item) {
        if (items == null) {
            items = new ArrayList<T>();
        }
        items.add(0, item);
        notifyDataSetChanged();
    }

    public void prependItems(List<T> items) {
        // A null or empty argument changes nothing and triggers no refresh. The new items go to
        // the front in their given order.
        if (!CheckUtil.isEmpty(items)) {
            if (this.items == null) {
                this.items = new ArrayList<T>();
            }
            this.items.addAll(0, items);
            notifyDataSetChanged();
        }
    }

    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void appendItems(List<T> items) {
        if (!CheckUtil.isEmpty(items)) {
            if (this.items == null) {
                this.items = new ArrayList<T>();
            }
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public Context context;
    public LayoutInflater inflater;

    public ExtendBaseAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public final T getItemAt(int pos) {
        // pos must be within range whenever items is not null.
        return items == null ? null : items.get(pos);
    }

    @Override
    public void notifyDataSetChanged() {
        // The listener runs before super so it sees the new state. isEmpty relies on getCount,
        // which subclasses may override.
        if (listener != null) {
            listener.onDataEmptyStateChanged(isEmpty());
        }
        super.notifyDataSetChanged();
    }

    @Override
    public boolean isEmpty() {
        return getCount() <= 0;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? position : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
