/*
 * Bundles the colour and label for a sign-in button with a route string. The Parcelable methods
 * delegate to Java serialization, so a parcel round trip yields a new object holding the same
 * three strings.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 游戏签到
 */
public class SignInResp implements Parcelable, Serializable {
    //签到颜色按钮:green,輸出如:"#90BA38";red 輸出 "#ee7c96"
    public String buttonColor;
    //签到文字按钮和底部文字
    public String buttonContent;
    public String route;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<SignInResp> CREATOR = new Creator() {
        public SignInResp createFromParcel(Parcel source) {
            // Throws ClassCastException if the parcel holds some other serialized type at this
            // position.
            return (SignInResp) source.readSerializable();
        }

        public SignInResp[] newArray(int size) {
            return new SignInResp[size];
        }
    };

}
