package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class WaWaShowChildPictureDTO implements Parcelable, Serializable {
    public String childPicture;
    public String childName;
    public long childId;
    public List<String> pictures;

    public static final Creator<WaWaShowChildPictureDTO> CREATOR = new Creator<WaWaShowChildPictureDTO>() {
        @Override
        public WaWaShowChildPictureDTO createFromParcel(Parcel source) {
            return (WaWaShowChildPictureDTO) source.readSerializable();
        }

        @Override
        public WaWaShowChildPictureDTO[] newArray(int size) {
            return new WaWaShowChildPictureDTO[size];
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
