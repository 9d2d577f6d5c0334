package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class SchoolDescriptionResponse implements Parcelable, Serializable {
    public String content;
    public List<DescriptionAttachDTO> pictures;
    public long id;
    public String title;
    public long schoolId;
    public int type;
    public long updateTime;

    public static final Creator<SchoolDescriptionResponse> CREATOR = new Creator<SchoolDescriptionResponse>() {
        @Override
        public SchoolDescriptionResponse createFromParcel(Parcel source) {
            return (SchoolDescriptionResponse) source.readSerializable();
        }

        @Override
        public SchoolDescriptionResponse[] newArray(int size) {
            return new SchoolDescriptionResponse[size];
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
