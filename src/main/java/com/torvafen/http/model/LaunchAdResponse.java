/*
 * Describes a launch ad with an id, url, picture, int status and opened flag, and parcels through
 * Java serialization of the whole object.
 */
package com.torvafen.http.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LaunchAdResponse implements Parcelable, Serializable {
    public long id;
    public String url;
    public String picture;
    //0-生效，1-不生效
    public int status;
    //是否开启广告
    public boolean opened;
    public static final Parcelable.Creator<LaunchAdResponse> CREATOR = new Parcelable.Creator<LaunchAdResponse>() {
        @Override
        public LaunchAdResponse createFromParcel(Parcel source) {
            return (LaunchAdResponse) source.readSerializable();
        }

        @Override
        public LaunchAdResponse[] newArray(int size) {
            return new LaunchAdResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
