/*
 * Adds an attachment id to the inherited form request and parcels itself through Java
 * serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Fields inherited from AttachFormRequest travel in the stream only if that parent is itself
 * serializable. Otherwise the parent's no-arg constructor runs on read and those fields come back
 * at their defaults.
 */
public class TopicAttachFormRequest extends AttachFormRequest implements Parcelable, Serializable {
    public long attachId;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<TopicAttachFormRequest> CREATOR = new Creator() {
        public TopicAttachFormRequest createFromParcel(Parcel source) {
            return (TopicAttachFormRequest) source.readSerializable();
        }

        public TopicAttachFormRequest[] newArray(int size) {
            return new TopicAttachFormRequest[size];
        }
    };

}
