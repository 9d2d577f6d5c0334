/*
 * Result model for the forgot-password and change-password calls: a result string plus the login
 * response that comes back with it. It can be passed as Parcelable or Serializable, and its Parcel
 * creator reads the whole object back as one Serializable.
 */
package torvafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import torvafen.android.db.po.login.LoginResponse;

/**
 * 忘记密码、修改密码----返回结果模型
 */
public class ChangeAndForgetPasswordResponse implements Parcelable, Serializable {
    public String result;
    public LoginResponse loginResponse;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<ChangeAndForgetPasswordResponse> CREATOR = new Creator<ChangeAndForgetPasswordResponse>() {
        @Override
        public ChangeAndForgetPasswordResponse createFromParcel(Parcel in) {
            return (ChangeAndForgetPasswordResponse) in.readSerializable();
        }

        @Override
        public ChangeAndForgetPasswordResponse[] newArray(int size) {
            return new ChangeAndForgetPasswordResponse[size];
        }
    };
}
