/*
 * Extends a form request with the display name to set, and parcels itself by serializing the whole
 * object, so the inherited part travels only as far as Java serialization covers the parent class.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 修改头像名称
 *
 */
public class EditPictureNameFormRequest extends AttachFormRequest implements Parcelable, Serializable {
    public String displayName;

    public static final Creator<EditPictureNameFormRequest> CREATOR = new Creator<EditPictureNameFormRequest>() {
        @Override
        public EditPictureNameFormRequest createFromParcel(Parcel source) {
            return (EditPictureNameFormRequest)source.readSerializable();
        }

        @Override
        public EditPictureNameFormRequest[] newArray(int size) {
            return new EditPictureNameFormRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the runtime class, so a subclass instance comes back as that subclass.
        dest.writeSerializable(this);
    }
}
