/*
 * Returns a teacher's live-cast balance view, parcelled through Java serialization. It holds the
 * user, course title, whether entry is allowed, watched and remaining time as text, a guide text
 * and a recharge link.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 老师余额信息返回
 */
public class MyLiveCastAccountInfoResp implements Parcelable, Serializable {

    /**
     * Serialized together with this response, which relies on LiveCastUserDTO implementing
     * Serializable.
     */
    public LiveCastUserDTO liveCastUser;
    // 直播课程标题
    public String liveCastTitle;
    // 是否可以进入直播
    public boolean canWatched;
    // 已观看时间
    public String watchedTime;
    // 剩余时间
    public String timeLeft;
    // 引导文案
    public String desp;
    // 充值url
    public String iosRechargeUrl;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // watchedTime and timeLeft are strings, so they pass through unchanged with no arithmetic
        // here.
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<MyLiveCastAccountInfoResp> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            return (MyLiveCastAccountInfoResp) source.readSerializable();
        }

        @Override
        public Object[] newArray(int size) {
            return new MyLiveCastAccountInfoResp[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }
}
