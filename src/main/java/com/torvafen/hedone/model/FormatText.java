/*
 * Pairs a content string with a list of FormatArg values and parcels both as one serialized object
 * graph.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 标题格式
 */
public class FormatText implements Parcelable, Serializable {

    public String content;

    /**
     * Each FormatArg here is Serializable, so the whole list can be written with its parent.
     */
    public List<FormatArg> args;

    public static final Parcelable.Creator<FormatText> CREATOR = new Parcelable.Creator<FormatText>() {
        @Override
        public FormatText createFromParcel(Parcel source) {
            return (FormatText) source.readSerializable();
        }

        @Override
        public FormatText[] newArray(int size) {
            return new FormatText[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
