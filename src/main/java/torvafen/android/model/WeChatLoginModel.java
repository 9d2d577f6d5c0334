/*
 * Bundles the results of a WeChat login so they can be passed between components: the WeChat user
 * data, the app login result, the login type and invitation details. Parceling writes the object
 * as one Serializable, and CREATOR reads it back.
 */
package torvafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.torvafen.hedone.model.WechatUserInfo;

import java.io.Serializable;

import torvafen.android.db.po.login.InvitedLoginResult;
import torvafen.android.db.po.login.LoginResult;
import com.torvafen.http.model.LoginType;

public class WeChatLoginModel implements Parcelable, Serializable {

    public static final Parcelable.Creator<WeChatLoginModel> CREATOR = new Parcelable.Creator<WeChatLoginModel>() {
        @Override
        public WeChatLoginModel createFromParcel(Parcel in) {
            return (WeChatLoginModel) in.readSerializable();
        }

        @Override
        public WeChatLoginModel[] newArray(int size) {
            return new WeChatLoginModel[size];
        }
    };

    /**
     * All four fields are serialized with the object, so the runtime type of each non-null value
     * must be serializable for writeToParcel to succeed.
     */
    public WechatUserInfo     wechatUserInfo;               // 微信中的用户数据
    public LoginResult userLoginResult;         // 用户登录结果
    public LoginType          loginType;                    // 登录类型
    public InvitedLoginResult invitedLoginResult;           // 邀请登陆信息

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable((Serializable) this);
    }
}
