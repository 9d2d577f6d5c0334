/*
 * Parcels the school info form as one Java-serialized object, so the text fields and the attached
 * bytes travel together and CREATOR rebuilds them in a single read.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 学校信息表单请求体，包含文本信息和附件字节码
 */
public class SchoolInfoAttachFormRequest implements Parcelable, Serializable {
    public long schoolId;
    public String name;
    public String location;
    public int childNum;
    public String attachMD5;         //转换成字节码的文件的MD5校验码
    /**
     * Sent next to attachMD5 with nothing here tying the two, so the checksum must be kept matched
     * to these bytes when either changes.
     */
    public byte[] attachBytes;

    public static final Creator<SchoolInfoAttachFormRequest> CREATOR = new Parcelable.Creator() {
        public Object createFromParcel(Parcel in) {
            return (SchoolInfoAttachFormRequest) in.readSerializable();
        }

        public Object[] newArray(int size) {
            return new SchoolInfoAttachFormRequest[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
