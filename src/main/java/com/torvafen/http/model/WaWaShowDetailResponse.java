/*
 * Public-field detail record of one show entry with its sender, channel, child, counters, flags
 * and nested replies, moved through Parcels by serializing the whole object graph at once.
 */
package com.torvafen.http.model;

import com.torvafen.hedone.model.WaWaShowReplyDTO;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class WaWaShowDetailResponse implements Parcelable,Serializable {

    public long id;
    public long channelId;
    public long senderId;
    public String senderName;
    public String senderPicture;
    public String channelName;
    public String label;
    /**
     * This field is written along with the object, so its type must be Serializable whenever the
     * field is non-null.
     */
    public AttachType attachType;
    public String content;
    public String cover;
    public List<String> pictures;
    public int readCount;
    public int likeCount;
    public String childInfo;
    public String childName;
    public long childBirthday;
    public int freshReplyCount;
    // 精彩回复总数量
    public int wonderfulReplyCount;
    public boolean editable;
    public boolean favourite;
    public boolean liked;
    public boolean fans;
    /**
     * Each WaWaShowReplyDTO is serialized inside this stream, so the replies must be Serializable
     * too; null or empty lists come back unchanged.
     */
    public List<WaWaShowReplyDTO> wonderfulReplys;
    public long createTime;
    public int purview;

    public static final Creator<WaWaShowDetailResponse> CREATOR = new Creator<WaWaShowDetailResponse>() {
        @Override
        public WaWaShowDetailResponse createFromParcel(Parcel source) {
            return (WaWaShowDetailResponse) source.readSerializable();
        }

        @Override
        public WaWaShowDetailResponse[] newArray(int size) {
            return new WaWaShowDetailResponse[size];
        }
    };


    /**
     * Constructs a new instance of {@link WaWaShowDetailResponse}.
     */
    public WaWaShowDetailResponse() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Since the pictures and reply lists go in whole, parcel size grows with them.
        dest.writeSerializable(this);
    }

}
