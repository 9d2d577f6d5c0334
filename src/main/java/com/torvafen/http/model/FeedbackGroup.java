/*
 * Holds a name and an int value for one feedback group, parceled by serializing the entire object.
 * CREATOR is declared after the methods, and the order of members in the class does not change how
 * it works.
 */
package com.torvafen.http.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 反馈归类列表
 */

public class FeedbackGroup implements Parcelable, Serializable {
    public String name;
    /**
     * 分类的编号，不能为空
     */
    public int value;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<FeedbackGroup> CREATOR = new Creator<FeedbackGroup>() {
        @Override
        public FeedbackGroup createFromParcel(Parcel source) {
            return (FeedbackGroup) source.readSerializable();
        }

        @Override
        public FeedbackGroup[] newArray(int size) {
            return new FeedbackGroup[size];
        }
    };
}
