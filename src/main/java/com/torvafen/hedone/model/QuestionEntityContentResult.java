/*
 * Returns a page of QuestionEntity results with head and tail ArgOffset markers and a when value,
 * all serialized together into a Parcel.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class QuestionEntityContentResult implements Parcelable, Serializable {
    /**
     * Each element is serialized with its full state, so the list, every entity and the offsets
     * must be serializable or writeToParcel fails; a null list stays null.
     */
    public List<QuestionEntity> entities;
    public ArgOffset offsetHead;
    public ArgOffset offsetTail;
    public long when;

    public static final Creator<QuestionEntityContentResult> CREATOR = new Creator() {
        public final QuestionEntityContentResult[] newArray(int size) {
            return new QuestionEntityContentResult[size];
        }

        public final QuestionEntityContentResult createFromParcel(Parcel source) {
            return (QuestionEntityContentResult) source.readSerializable();
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
