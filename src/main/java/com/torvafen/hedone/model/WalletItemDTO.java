/*
 * Describes one wallet row: title, subtitle, route, help route and text, icon, and a value with
 * its unit. The value is a String rather than a number, so any arithmetic on it needs parsing
 * first. The row travels through a Parcel as one serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class WalletItemDTO implements Parcelable, Serializable {
    public static final Parcelable.Creator<WalletItemDTO> CREATOR = new Parcelable.Creator<WalletItemDTO>() {
        public final WalletItemDTO createFromParcel(Parcel in) {
            // Reads back a new instance; the cast requires the value to have been written by this
            // class.
            return (WalletItemDTO) in.readSerializable();
        }

        public final WalletItemDTO[] newArray(int size) {
            return new WalletItemDTO[size];
        }
    };

    /**
     * 标题
     */
    public String title;

    /**
     * 副标题
     */
    public String subTitle;

    /**
     * 路由
     */
    public String route;

    /**
     * 帮助问号路由
     */
    public String helpRoute;

    /**
     * 帮助问号内容
     */
    public String helpStr;

    /**
     * 图标
     */
    public String icon;

    /**
     * 值
     */
    public String number;

    /**
     * 单位
     */
    public String unit;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every field is a String, so the whole row serializes without nested types. An unset
        // field comes back null.
        dest.writeSerializable(this);
    }
}
