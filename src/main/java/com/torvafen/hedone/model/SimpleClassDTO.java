/*
 * Carries a class id, its school id and the class name, parcelled as a single Java-serialized
 * object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 班级面简单数据
 */
public class SimpleClassDTO implements Parcelable, Serializable {
    public long classId;
    public long schoolId;
    public String className;

    @Override
    public int describeContents() {
        // Under the Parcelable contract, zero means no file descriptors are among the contents, so
        // no special flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<SimpleClassDTO> CREATOR = new Creator() {
        public SimpleClassDTO createFromParcel(Parcel source) {
            return (SimpleClassDTO) source.readSerializable();
        }

        public SimpleClassDTO[] newArray(int size) {
            return new SimpleClassDTO[size];
        }
    };

}
