/*
 * Contact book payload holding a titled list of ContactGroup entries and a list of individual
 * ContactUser entries; both lists are parceled inside one serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * Class ContactResp.java's implementation：通讯录返回信息
 */
public class ContactResp implements Parcelable, Serializable {

    public static final Creator<ContactResp> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel source) {
            return (ContactResp) source.readSerializable();
        }

        public final Object[] newArray(int size) {
            return new ContactResp[size];
        }
    };

    // 群组标题
    public String groupsTitle;

    // 群组信息
    public List<ContactGroup> groups;

    // 个人联系人
    public List<ContactUser> contacts;

    /**
     * ContactGroup and ContactUser both implement Serializable; ContactGroup's GroupMember field
     * must be Serializable too for writing to succeed.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }
}
