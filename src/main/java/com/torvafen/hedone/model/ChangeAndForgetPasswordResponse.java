/*
 * Pairs a result string with a nested LoginResponse, and moves through a Parcel by serializing
 * itself, which also serializes the nested response.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ChangeAndForgetPasswordResponse implements Parcelable, Serializable {

    public String result;
    /**
     * Must remain a Serializable type, since writeToParcel writes it as part of this object's
     * graph; a null value is written and read back as null.
     */
    public LoginResponse loginResponse;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
    public static final Creator<ChangeAndForgetPasswordResponse> CREATOR = new Creator<ChangeAndForgetPasswordResponse>() {
        @Override
        public ChangeAndForgetPasswordResponse createFromParcel(Parcel source) {
            return (ChangeAndForgetPasswordResponse)source.readSerializable();
        }

        @Override
        public ChangeAndForgetPasswordResponse[] newArray(int size) {
            return new ChangeAndForgetPasswordResponse[size];
        }
    };
}
