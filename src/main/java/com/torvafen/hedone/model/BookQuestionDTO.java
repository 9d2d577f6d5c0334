/*
 * Bundles a question id, audio address, title, option list and answer id, and is parcelled by
 * serializing the whole object, including every OptionsDTO in the list.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class BookQuestionDTO implements Parcelable, Serializable {

    public long questionId;
    public String audioAddr;
    public String title;
    public List<OptionsDTO> optionses;
    /**
     * A primitive long that is 0 when unset; the class itself never compares it with the ids
     * inside optionses.
     */
    public long answerId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<BookQuestionDTO> CREATOR = new Creator<BookQuestionDTO>() {
        @Override
        public BookQuestionDTO createFromParcel(Parcel source) {
            return (BookQuestionDTO) source.readSerializable();
        }

        @Override
        public BookQuestionDTO[] newArray(int size) {
            return new BookQuestionDTO[size];
        }
    };
}
