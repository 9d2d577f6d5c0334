/*
 * Gives gift items value equality by itemKey, with hashCode returning that key so equal items hash
 * alike.
 */
package com.aliyun.quview.pagerecyclerview;

public class GiftListItemForm{

    private int itemKey;

    @Override
    public boolean equals(Object o) {

        if (o != null && o instanceof GiftListItemForm) {
            return ((GiftListItemForm) o).itemKey == this.itemKey;
        }

        // For null or another type this falls back to identity, which is false here.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return itemKey;
    }
}
