/*
 * Holds a child's name, a father entry, a mother entry, a further list of family members and a
 * title, and crosses Parcel boundaries by Java-serializing the whole object in one call.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class AttentionFamilyResp implements Parcelable, Serializable{
    public String childName;
    public FamilyMember father;
    public FamilyMember mother;
    public List<FamilyMember> dtos;
    public String title;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the entire object graph, so FamilyMember and the list implementation must be
        // Serializable or the write fails at runtime.
        dest.writeSerializable(this);
    }

    public static final Creator<AttentionFamilyResp> CREATOR = new Creator<AttentionFamilyResp>() {
        @Override
        public AttentionFamilyResp createFromParcel(Parcel source) {
            return (AttentionFamilyResp) source.readSerializable();
        }

        @Override
        public AttentionFamilyResp[] newArray(int size) {
            return new AttentionFamilyResp[size];
        }
    };
}
