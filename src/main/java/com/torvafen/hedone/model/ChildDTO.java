/*
 * Describes a child with an id, picture and record cover, name, gender, birthday, interesting, an
 * update flag, a class status and a class id, and passes through Parcels by Java serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ChildDTO implements Parcelable, Serializable {
    public long id;
    public String picture;
    public String recordCover;
    public String displayName; /*孩子名字*/
    public int gender; /*孩子性别*/
    public long birthday; /*孩子生日*/
    public String interesting; /*孩子兴趣*/
    public boolean hasUpdate;
    public int classChildStatus;
    public long classId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    /**
     * Subclasses such as ChildClassDTO declare their own CREATOR; this cast to ChildDTO also
     * accepts a serialized subclass instance.
     */
    public static final Creator<ChildDTO> CREATOR = new Creator<ChildDTO>() {
        @Override
        public ChildDTO createFromParcel(Parcel source) {
            return (ChildDTO) source.readSerializable();
        }

        @Override
        public ChildDTO[] newArray(int size) {
            return new ChildDTO[size];
        }
    };
}
