/*
 * Carries the current privacy entry and the list of all entries, both as KeyValueDTO from the http
 * model package, serialized together into a Parcel.
 */
package com.torvafen.hedone.model;

import com.torvafen.http.model.KeyValueDTO;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class PrivacyResp implements Parcelable, Serializable {
    /**
     * Java serialization keeps shared references, so if current is also an element of privacies,
     * both point to one object after unparcelling.
     */
    public KeyValueDTO current;
    public List<KeyValueDTO> privacies;

    public static final Creator<PrivacyResp> CREATOR = new Creator() {
        public final PrivacyResp[] newArray(int size) {
            return new PrivacyResp[size];
        }

        public final PrivacyResp createFromParcel(Parcel source) {
            return (PrivacyResp) source.readSerializable();
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
