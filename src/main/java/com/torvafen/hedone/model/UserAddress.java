/*
 * Holds one user's postal address record with its ids, timestamps and a default flag, and passes
 * it between Android components by writing the whole object into a Parcel through Java
 * serialization and reading it back as one unit.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 用户地址
 */
public class UserAddress implements Parcelable, Serializable {
    /**
     * 主键
     */
    public long id;
    public long userId;
    /**
     * 行政区域-中文字符串
     */
    public String adcodeAddrChi;
    /**
     * 详细地址
     */
    public String detailAddr;
    /**
     * 行政区域-国标adcode
     */
    public String adcodeAddr;
    /**
     * 设置为默认地址
     */
    public boolean defautAddr;
    /**
     * 姓名-地址
     */
    public String nameAddr;
    /**
     * 手机号-地址
     */
    public String cellphoneAddr;
    public boolean deleted;
    public long createTime;
    public long updateTime;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Flattens every field in one call, so any field type added to this class must be
        // Serializable or the write fails; flags is ignored.
        dest.writeSerializable(this);
    }

    public static final Creator<UserAddress> CREATOR = new Creator<UserAddress>() {
        @Override
        public UserAddress createFromParcel(Parcel parcel) {
            return (UserAddress) parcel.readSerializable();
        }

        @Override
        public UserAddress[] newArray(int size) {
            return new UserAddress[size];
        }
    };
}
