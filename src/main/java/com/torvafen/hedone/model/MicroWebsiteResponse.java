package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MicroWebsiteResponse implements Parcelable, Serializable {
    public int size;
    public String logo;
    public String name;
    public String address;
    public long schoolId;
    public String desp;
    public PictruesDTO scenAttachs;
    public PictruesDTO teacherAttachs;
    public PictruesDTO bookLibraryAttachs;
    public RecruitDTO recruit;
    public long recruitClassId;
    public PictruesDTO dynaAttachs;
    public boolean openedBookLibrary;

    public static final Creator<MicroWebsiteResponse> CREATOR = new Creator<MicroWebsiteResponse>() {
        public MicroWebsiteResponse createFromParcel(Parcel in) {
            return (MicroWebsiteResponse) in.readSerializable();
        }

        public MicroWebsiteResponse[] newArray(int size) {
            return new MicroWebsiteResponse[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
