/*
 * Adds nothing to ContentEntity except its own parcel plumbing, which serializes the whole object
 * in one call.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PortalEntity extends ContentEntity implements Parcelable, Serializable {

    public static final Creator<PortalEntity> CREATOR = new Creator() {
        public final PortalEntity[] newArray(int size) {
            return new PortalEntity[size];
        }

        // Inherited fields are restored only if ContentEntity is Serializable itself; otherwise
        // Java serialization skips them.
        public final PortalEntity createFromParcel(Parcel source) {
            return (PortalEntity) source.readSerializable();
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
