/*
 * Carries the four text values of a shared invitation and moves between Android components by
 * packing the whole object into a Parcel with Java serialization, then unpacking it through
 * CREATOR.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 老师邀请家长点击最终态 - 邀请家长响应
 */
public class SharedInvitedDTO implements Parcelable, Serializable {
    public String desp;
    public String schoolName;
    public String schoolPicture;
    public String inviteUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the entire object graph as one serialized value; the flags argument is not used.
        dest.writeSerializable(this);
    }

    public static final Creator<SharedInvitedDTO> CREATOR = new Creator() {
        public SharedInvitedDTO createFromParcel(Parcel source) {
            return (SharedInvitedDTO) source.readSerializable();
        }

        public SharedInvitedDTO[] newArray(int size) {
            return new SharedInvitedDTO[size];
        }
    };

}
