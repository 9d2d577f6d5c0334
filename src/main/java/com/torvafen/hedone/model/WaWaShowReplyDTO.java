/*
 * Describes one comment: its sender, time, like state and count, honors, and a flat list of
 * WaWaShowReplySimpleDTO answers beneath it. It nests inside WaWaShowDetailResponse,
 * WaWaShowSimpleDTO and WaWaShowReplyDetailResponse, and each of those serializes it along with
 * itself.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class WaWaShowReplyDTO implements Parcelable, Serializable {

    public static final Parcelable.Creator<WaWaShowReplyDTO> CREATOR
            = new Parcelable.Creator<WaWaShowReplyDTO>() {
        public final WaWaShowReplyDTO createFromParcel(Parcel in) {
            // Rebuilds the comment together with its replySimples and honors lists as new objects.
            return (WaWaShowReplyDTO) in.readSerializable();
        }

        public final WaWaShowReplyDTO[] newArray(int size) {
            return new WaWaShowReplyDTO[size];
        }
    };

    /**
     * 课时评论的id
     */
    public long id;
    /**
     * 课时评论内容
     */
    public String content;

    /**
     * 发送者id
     */
    public long senderId;
    /**
     * 用户名称
     */
    public String senderName;
    /**
     * 用户头像
     */
    public String senderPicture;
    /**
     * 发送评论时间
     */
    public long createTime;
    /**
     * 是否点赞
     */
    public boolean liked;
    /**
     * 点赞数量
     */
    public int likeCount;

    /**
     * 荣誉标签
     */
    public List<BaseHonor> honors;
    /**
     * 回复列表
     */
    public List<WaWaShowReplySimpleDTO> replySimples;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes replySimples along with the comment, including each element's own honors list. A
        // null list stays null after the round trip, so readers must check for null as well as for
        // empty.
        dest.writeSerializable(this);
    }
}
