/*
 * Holds a verification code, password, new cellphone number and userType, and crosses Parcel
 * boundaries as one serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ChangeAccountRequest implements Parcelable, Serializable {

    public String verificationCode;
    public String password;
    public String newCellphone;
    /*用户类型*/
    public int userType;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object is written by Java serialization, so any field added later must be
        // Serializable or marked transient.
        dest.writeSerializable(this);
    }

    public static final Creator<ChangeAccountRequest> CREATOR = new Creator<ChangeAccountRequest>() {
        @Override
        public ChangeAccountRequest createFromParcel(Parcel source) {
            return (ChangeAccountRequest) source.readSerializable();
        }

        @Override
        public ChangeAccountRequest[] newArray(int size) {
            return new ChangeAccountRequest[size];
        }
    };
}
