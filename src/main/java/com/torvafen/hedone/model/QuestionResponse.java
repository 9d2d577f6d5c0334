/*
 * Reports whether an answer was correct, with a description string and an AdRoute, and parcels the
 * whole result as one Java-serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class QuestionResponse implements Parcelable, Serializable {
    /**
     * Defaults to false when unset, and that false is serialized the same as an answer judged
     * wrong.
     */
    public boolean correct;
    public String desp;
    public AdRoute ad;

    public static final Creator<QuestionResponse> CREATOR = new Creator() {
        public final QuestionResponse[] newArray(int size) {
            return new QuestionResponse[size];
        }

        public final QuestionResponse createFromParcel(Parcel source) {
            return (QuestionResponse) source.readSerializable();
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
