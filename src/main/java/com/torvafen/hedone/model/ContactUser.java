/*
 * One personal contact with id, name, picture and a chat flag, parceled as a single
 * Java-serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Class ContactUser.java's implementation：联系人
 */
public class ContactUser implements Parcelable, Serializable {

    /**
     * Raw Creator: createFromParcel returns Object and casts the deserialized value to
     * ContactUser.
     */
    public static final Creator<ContactUser> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel source) {
            return (ContactUser) source.readSerializable();
        }

        public final Object[] newArray(int size) {
            return new ContactUser[size];
        }
    };

    // 用户id
    public long userId;

    // 用户名称
    public String userName;

    // 用户图片
    public String userPicture;

    // 是否能够聊天
    public boolean chatEnable;

    /**
     * All four fields are primitives or Strings, so the serialized form needs no nested
     * Serializable types.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }
}
