/*
 * Request body for saving a child's record against a book and a plan, with text, a visibility
 * level and a label; it parcels by Java-serializing itself.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ChildRecordRequest implements Parcelable, Serializable {

    public static final Creator<ChildRecordRequest> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel source) {
            return (ChildRecordRequest) source.readSerializable();
        }

        public final Object[] newArray(int size) {
            return new ChildRecordRequest[size];
        }
    };

    public long childId;
    public long bookId;
    public long planId;

    /**
     * 文字内容
     **/
    public String content;
    /**
     * purview is an int code with no range check here; an unset value is 0.
     */
    public int    purview;
    public String label;

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }
}
