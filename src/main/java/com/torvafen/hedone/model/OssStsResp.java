/*
 * Groups temporary storage credentials (security token, access key id and secret) with the
 * endpoint, bucket name, path and a duration, so they can be handed between components as one
 * parcelled object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class OssStsResp implements Parcelable, Serializable {
    public String securityToken;
    public String endPoint;
    public String path;
    public String bucketName;
    public String accessKeySecret;
    public String accessKeyId;
    /**
     * Kept as a raw long; the shown code neither converts nor checks its unit.
     */
    public long duration;

    public static final Creator<OssStsResp> CREATOR = new Creator() {
        public final OssStsResp[] newArray(int size) {
            return new OssStsResp[size];
        }

        public final OssStsResp createFromParcel(Parcel source) {
            return (OssStsResp) source.readSerializable();
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * Because the whole object is serialized, every credential field travels together in the
     * parcel.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
