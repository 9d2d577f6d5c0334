/*
 * Carries four long ids, userPlanId, bookId, questionId and optionsesId, and moves through a
 * Parcel as one serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class BookQuestionRequest implements Parcelable, Serializable {

    /**
     * All four fields are primitives, so an unset one reads back as 0 rather than null after
     * parcelling.
     */
    public long userPlanId;
    public long bookId;
    public long questionId;
    public long optionsesId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<BookQuestionRequest> CREATOR = new Creator<BookQuestionRequest>() {
        @Override
        public BookQuestionRequest createFromParcel(Parcel source) {
            return (BookQuestionRequest) source.readSerializable();
        }

        @Override
        public BookQuestionRequest[] newArray(int size) {
            return new BookQuestionRequest[size];
        }
    };
}
