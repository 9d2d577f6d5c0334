// Stand-in for the kankan wheel picker's list adapter (not served): b(i) is the item, its text
// is the item's toString().
package com.kankan.wheel.widget.adapters;

import android.content.Context;

import java.util.List;

public class ArrayWheelAdapter<T> {
    private final List<T> items;

    public ArrayWheelAdapter(Context context, List<T> items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    public T b(int index) {
        return index >= 0 && index < getItemsCount() ? items.get(index) : null;
    }

    public CharSequence getItemText(int index) {
        T item = b(index);
        return item == null ? "" : item.toString();
    }
}
