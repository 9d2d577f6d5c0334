/*
 * Carries child, inviter and message fields plus a userPicture string, and moves through a Parcel
 * as one serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class InvitedLoginResult implements Parcelable, Serializable {
    public static final Creator<InvitedLoginResult> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel parcel) {
            return (InvitedLoginResult) parcel.readSerializable();
        }

        public final Object[] newArray(int size) {
            return new InvitedLoginResult[size];
        }
    };
    /**
     * The ids are primitives and default to 0 when never set. The String fields default to null
     * and stay null through writeToParcel and createFromParcel.
     */
    public long childId;
    public String childName;
    public long inviterId;
    public String inviteMessage;
    public String message;
    public String userPicture;

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }
}
