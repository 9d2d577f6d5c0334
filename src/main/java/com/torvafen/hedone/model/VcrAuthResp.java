/*
 * Returns what a video upload needs: a credential, an upload address, a file name and a title, and
 * is parcelled by serializing itself whole.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 获取视频上传凭证 response
 */
public class VcrAuthResp implements Parcelable, Serializable {
    /**
     * 上传凭证
     */
    public String uploadAuth;
    /**
     * 上传地址
     */
    public String uploadAddress;
    /**
     * 文件名称
     */
    public String fileName;
    /**
     * 视频标题
     */
    public String title;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All four fields are Strings, which serialize directly, and null values come back null.
        dest.writeSerializable(this);
    }

    public static final Creator<VcrAuthResp> CREATOR = new Creator<VcrAuthResp>() {
        @Override
        public VcrAuthResp createFromParcel(Parcel parcel) {
            // Returns a fresh copy rebuilt from the Parcel bytes.
            return (VcrAuthResp) parcel.readSerializable();
        }

        @Override
        public VcrAuthResp[] newArray(int size) {
            return new VcrAuthResp[size];
        }
    };
}
