/*
 * Models one page section: header data (title, icon, tag name and color, a more-link label and
 * route), a layout number, id, offset and its list of units. It parcels by serializing itself
 * whole, list included.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class PageItem implements Parcelable, Serializable {
    public boolean refresh;
    public String moreRoute;
    public String moreStr;
    public boolean hideHead;
    public long id;
    public long offset;
    public String icon;
    public String title;
    /**
     * The list is serialized with the page, so the list implementation and every UnitItem must be
     * serializable or writeToParcel fails.
     */
    public List<UnitItem> units;
    public String tagColor;
    public String name;
    public String tagName;
    public int layout;

    public static final Creator<PageItem> CREATOR = new Creator() {
        public final PageItem[] newArray(int size) {
            return new PageItem[size];
        }

        public final PageItem createFromParcel(Parcel source) {
            return (PageItem) source.readSerializable();
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * Subclasses such as PlanHomePageItem inherit these fields and are written the same way.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
