/*
 * Carries one live cast chat message with its ids, text, senderName, senderPicture and senderType,
 * and parcels itself by Java serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LiveCastChatDTO implements Parcelable, Serializable {
    public static final Creator<LiveCastChatDTO> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel parcel) {
            return (LiveCastChatDTO) parcel.readSerializable();
        }

        public final Object[] newArray(int size) {
            return new LiveCastChatDTO[size];
        }
    };
    public String content;
    public long liveCastChatId;
    public long liveCastId;
    public long senderId;
    public String senderName;
    public String senderPicture;
    /**
     * Kept as a raw int. Any value is preserved as is, with no check against a fixed set of
     * values.
     */
    public int senderType;

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }
}
