package com.torvafen.http.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class TopicMenuDTO implements Parcelable, Serializable {
    public int showType;
    public String website;
    public long id;
    public boolean joined;
    public String name;
    public String editable;

    public static final Creator<TopicMenuDTO> CREATOR = new Creator<TopicMenuDTO>() {
        @Override
        public TopicMenuDTO createFromParcel(Parcel source) {
            return (TopicMenuDTO) source.readSerializable();
        }

        @Override
        public TopicMenuDTO[] newArray(int size) {
            return new TopicMenuDTO[size];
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
