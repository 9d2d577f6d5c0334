/*
 * Holds an invite code together with the title, cover, description and link used to share it, plus
 * a prompt title. All are strings and travel through parcels in one serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 生成二维码
 */
public class FamilyInviteResp implements Parcelable, Serializable {
    /**
     * 验证码
     */
    public String code;

    /**
     * 分享头
     */
    public String sharedTitle;

    /**
     * 分享封面
     */
    public String sharedCover;

    /**
     * 分享描述
     */
    public String sharedDesp;

    /**
     * 分享链接
     */
    public String sharedUrl;

    /**
     * 提示信息
     */
    public String title;

    public static final Creator<FamilyInviteResp> CREATOR = new Creator<FamilyInviteResp>() {
        @Override
        public FamilyInviteResp createFromParcel(Parcel source) {
            return (FamilyInviteResp)source.readSerializable();
        }

        @Override
        public FamilyInviteResp[] newArray(int size) {
            return new FamilyInviteResp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null field is serialized as null and read back as null, so receivers must still check
        // each string.
        dest.writeSerializable(this);
    }
}
