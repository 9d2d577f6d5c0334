/*
 * Lets one adapter show several row layouts. Each data item reports its type through
 * `getItemType`, subclasses map types to layout resources with `addItemType`, and view creation
 * looks up the layout for the requested type. Binding casts each item to `T` and passes it to the
 * typed `convert`.
 */
package com.zensario.wysdk.baseadapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import com.zensario.wysdk.baseadapter.entity.MultiItemEntity;

import java.util.List;

/**
 * A BaseMultiItemQuickAdapter to support multi item layouts.
 */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity>
        extends BaseQuickAdapter {

    private SparseArray<Integer> layouts;

    public BaseMultiItemQuickAdapter(List data){
        super(data);
    }

    @Override
    protected int getDefItemViewType(int position){
        MultiItemEntity item = (MultiItemEntity) mData.get(position);
        return item.getItemType();
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, getLayoutId(viewType));
    }

    private int getLayoutId(int viewType) {
        // `addItemType` must run before any rows are created. If `layouts` is still null, or the
        // type was never registered, unboxing the missing value throws.
        return layouts.get(viewType);
    }

    protected void addItemType(int type, int layoutResId){
        if(layouts == null){
            layouts = new SparseArray<>();
        }
        layouts.put(type, layoutResId);
    }

    @Override
    protected void convert(final BaseViewHolder helper, Object item) {
        // This cast is unchecked, so an item of the wrong class fails only inside the subclass's
        // `convert`.
        convert(helper, (T) item);
    }

    protected abstract void convert(BaseViewHolder helper, T item);
}
