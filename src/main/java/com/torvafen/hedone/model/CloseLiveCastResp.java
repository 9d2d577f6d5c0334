/*
 * Results shown after a live stream ends: viewers, gifts, income and a ticklingUrl string,
 * parceled as one Java-serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Class CloseLiveCastResp.java's implementation：关闭直播后返回的数据
 */
public class CloseLiveCastResp implements Parcelable, Serializable {

    public static final Creator<CloseLiveCastResp> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel source) {
            return (CloseLiveCastResp) source.readSerializable();
        }

        public final Object[] newArray(int size) {
            return new CloseLiveCastResp[size];
        }
    };

    // 直播人数
    public int     viewersSum;

    // 鲜花数
    public int     giftCount;
    // 金额
    public BigDecimal income;


    /**
     * ticklingUrl is stored as given; nothing here checks its format.
     */
    public String ticklingUrl;

    /**
     * income is a BigDecimal, which is Serializable, so exact amounts survive the Parcel round
     * trip and null stays null.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }
}
