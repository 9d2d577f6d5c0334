/*
 * Wraps the list of recharge options plus a description text, parcelled by Java serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 衣币充值列表
 */
public class LiveCastRechargeResp implements Parcelable, Serializable {
    // 充值列表
    public List<LiveCastRechargeItemDTO> rechargeItems;
    // 简述
    public String desp;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each LiveCastRechargeItemDTO in rechargeItems is serialized along with the list, which
        // works because that class implements Serializable; a null list is written as null.
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<LiveCastRechargeResp> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            // Returns the rebuilt response, with newly deserialized objects for every item in the
            // list.
            return (LiveCastRechargeResp) source.readSerializable();
        }

        @Override
        public Object[] newArray(int size) {
            return new LiveCastRechargeResp[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }
}
