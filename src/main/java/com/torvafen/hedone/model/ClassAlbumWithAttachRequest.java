/*
 * Request body for creating or editing a class album entry with text, an optional video plus
 * cover, picture attachments and ids of attachments to delete; it parcels by serializing itself
 * whole.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class ClassAlbumWithAttachRequest implements Parcelable, Serializable {

    public static final Creator<ClassAlbumWithAttachRequest> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel source) {
            return (ClassAlbumWithAttachRequest) source.readSerializable();
        }

        public final Object[] newArray(int size) {
            return new ClassAlbumWithAttachRequest[size];
        }
    };

    public long                 classId;
    public long                 id;
    public String               content;
    public AttachRequest        video;
    public String               videoCover;
    /**
     * Held as one String rather than a list of ids; this class does not split or validate it.
     */
    public String               deleteAttachIds;
    public int                  albumType;
    public List<AttachRequest>  pictureList;

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }
}
