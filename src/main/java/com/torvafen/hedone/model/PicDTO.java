/*
 * Holds a picture entry (id, text content, bottom description, route and a list of picture
 * strings), parcelled by serializing the whole object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class PicDTO implements Parcelable, Serializable {
    public String content;
    public String bottomDesp;
    public long id;
    /**
     * Serialized together with the entry, so the list object itself must be a serializable
     * implementation; a null list comes back as null.
     */
    public List<String> pictures;
    public String route;

    public static final Creator<PicDTO> CREATOR = new Creator() {
        public final PicDTO[] newArray(int size) {
            return new PicDTO[size];
        }

        public final PicDTO createFromParcel(Parcel source) {
            return (PicDTO) source.readSerializable();
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
