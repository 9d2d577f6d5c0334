/*
 * Gives playback addresses (start, main and end URL strings) and an int fee status, parcelled by
 * serializing the object as a whole.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PlayInfoDTO implements Parcelable, Serializable {
    public String endUrl;
    public String playUrl;
    public String startUrl;
    /**
     * The code here gives no meaning to its values; whatever int is set is stored and parcelled as
     * given.
     */
    public int feeStatus;

    public static final Creator<PlayInfoDTO> CREATOR = new Creator() {
        public final PlayInfoDTO[] newArray(int size) {
            return new PlayInfoDTO[size];
        }

        public final PlayInfoDTO createFromParcel(Parcel source) {
            return (PlayInfoDTO) source.readSerializable();
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
