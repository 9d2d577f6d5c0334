/*
 * Describes one unit module entry: id, texts, cover, route, layout code, offset, tip name and
 * colour, bottom text and a playable flag. It is parcelled by serializing the whole object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 单元模块数据
 */
public class UnitItem implements Parcelable, Serializable {
    public long id;
    public String title;
    public String desp;
    public String cover;
    public String route;
    /**
     * An int layout code whose values are not interpreted anywhere in this class.
     */
    public int layout;
    public long offset;
    public String tipName;
    public String tipColor;
    public String bottomDesp;
    public boolean playable;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<UnitItem> CREATOR = new Creator() {
        public UnitItem createFromParcel(Parcel source) {
            return (UnitItem) source.readSerializable();
        }

        public UnitItem[] newArray(int size) {
            return new UnitItem[size];
        }
    };

}
