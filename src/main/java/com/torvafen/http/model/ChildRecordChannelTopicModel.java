package com.torvafen.http.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ChildRecordChannelTopicModel extends ChildRecordTopicModel implements Parcelable, Serializable {
    public long channelId;

    public static final Creator<ChildRecordChannelTopicModel> CREATOR = new Creator<ChildRecordChannelTopicModel>() {
        @Override
        public ChildRecordChannelTopicModel createFromParcel(Parcel source) {
            return (ChildRecordChannelTopicModel) source.readSerializable();
        }

        @Override
        public ChildRecordChannelTopicModel[] newArray(int size) {
            return new ChildRecordChannelTopicModel[size];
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
