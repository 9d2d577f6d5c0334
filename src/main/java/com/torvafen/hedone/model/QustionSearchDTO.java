/*
 * Holds one search hit for a question (id, create time, content and picture), parcelled by
 * Java-serializing the object as a whole.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the default computed from the class shape applies; changing
 * the fields makes earlier serialized bytes unreadable.
 */
public class QustionSearchDTO implements Parcelable, Serializable {
    public long createTime;
    public String picture;
    public String content;
    public long id;

    public static final Creator<QustionSearchDTO> CREATOR = new Creator() {
        public final QustionSearchDTO[] newArray(int size) {
            return new QustionSearchDTO[size];
        }

        public final QustionSearchDTO createFromParcel(Parcel source) {
            return (QustionSearchDTO) source.readSerializable();
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
