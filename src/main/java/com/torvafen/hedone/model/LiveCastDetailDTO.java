/*
 * Extends LiveCastDTO with button text, style and type, desp, a showCancelBtn flag and
 * userPicture. Base and subclass fields are parcelled together as one serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Because LiveCastDTO is Serializable, its fields are written before these. Reading restores the
 * subclass with classId, id, status and the other base fields intact.
 */
public class LiveCastDetailDTO extends LiveCastDTO implements Parcelable, Serializable {
    public static final Creator<LiveCastDetailDTO> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel parcel) {
            return (LiveCastDetailDTO) parcel.readSerializable();
        }

        public final Object[] newArray(int size) {
            return new LiveCastDetailDTO[size];
        }
    };
    /**
     * 按钮文案
     */
    public String btnName;
    /**
     * 按钮样式
     */
    public int btnStatus;
    /**
     * 按钮类型
     */
    public int btnType;
    public String desp;

    public boolean showCancelBtn;

    public String userPicture;

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }
}
