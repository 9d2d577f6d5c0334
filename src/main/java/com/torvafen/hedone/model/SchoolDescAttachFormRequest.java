/*
 * Form request for one attachment with its id, type, description, file bytes, checksum and
 * attachIndex, sent through Parcels by serializing the whole object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SchoolDescAttachFormRequest implements Parcelable, Serializable {
    public long attachId;
    public int type;
    public String description;
    public String attachMD5;         //转换成字节码的文件的MD5校验码
    /**
     * The whole byte array goes into the parcel, so a large file yields a large parcel and can
     * exceed the Binder transaction size limit when passed through Intents or IPC.
     */
    public byte[] attachBytes;   //转换成字节码的文件
    public int attachIndex;     //附件索引

    public static final Creator<SchoolDescAttachFormRequest> CREATOR = new Parcelable.Creator() {
        public Object createFromParcel(Parcel in) {
            return (SchoolDescAttachFormRequest) in.readSerializable();
        }

        public Object[] newArray(int size) {
            return new SchoolDescAttachFormRequest[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
