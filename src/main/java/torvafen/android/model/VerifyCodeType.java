/*
 * Names the purposes a verification code can be requested for, and each constant carries a string
 * equal to its own constant name, which getName returns. It is Parcelable by writing itself as a
 * Serializable. Enum serialization stores only the constant, so CREATOR yields the same singleton
 * instance.
 */
package torvafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 验证码类型
 */
public enum VerifyCodeType implements Parcelable {

    register("register"), // 注册
    resetpwd("resetpwd"), // 重置密码
    changeParentAccount("changeParentAccount"), // 家长手机绑定
    changeTeacherAccount("changeTeacherAccount"), // 老师手机绑定
    registerTeacher("registerTeacher"), // 老师手机注册
    bindBankCard("bindBankCard"), // 绑定银行卡
    wechatRegister("wechatRegister"), // 微信注册验证码
    userBonus("userBonus");// 发放奖金时

    /**
     * Separate from Enum.name(); it holds the value passed to each constructor, which getName
     * returns.
     */
    private String name;

    VerifyCodeType(String arg) {
        this.name = arg;
    }


    public String getName() {
        return name;
    }


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }


    public static final Parcelable.Creator<VerifyCodeType> CREATOR = new Parcelable.Creator<VerifyCodeType>() {
        @Override
        public VerifyCodeType createFromParcel(Parcel in) {
            return (VerifyCodeType) in.readSerializable();
        }


        @Override
        public VerifyCodeType[] newArray(int size) {
            return new VerifyCodeType[size];
        }
    };

}
