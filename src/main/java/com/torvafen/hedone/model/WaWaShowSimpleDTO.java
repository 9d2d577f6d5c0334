/*
 * Summarizes one post for a list view: id, visibility, text, sender, pictures, title, attachment
 * type, like and featured flags, timestamps, and a reply count with a reply list. It also holds a
 * label, child and channel fields, a ContentOffset, and read and like counts. It shares many
 * fields with WaWaShowDetailResponse, though some differ in name or type. The object moves through
 * a Parcel by Java serialization of the whole graph.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class WaWaShowSimpleDTO implements Parcelable, Serializable {
    public static final Parcelable.Creator<WaWaShowSimpleDTO> CREATOR = new Parcelable.Creator<WaWaShowSimpleDTO>() {
        public final WaWaShowSimpleDTO createFromParcel(Parcel in) {
            // Rebuilds the post, its nested replys list and its offsets object as new instances.
            return (WaWaShowSimpleDTO) in.readSerializable();
        }

        public final WaWaShowSimpleDTO[] newArray(int size) {
            // Only allocates the array; each slot is null until filled.
            return new WaWaShowSimpleDTO[size];
        }
    };

    /**
     * 时间轴ITEM Id
     */
    public long id;
    /**
     * 可见性
     */
    public int purview;
    /**
     * 内容
     */
    public String content;
    /**
     * 发送者
     */
    public long senderId;

    /**
     * Pictures are plain strings only. Unlike WaWaShowDetailResponse, this model has no
     * RecordPictureDTO list beside them.
     */
    public List<String> pictures;

    /**
     * 课时发送人
     */
    public String senderName;
    /**
     * 课时发送日期
     */
    public long createTime;

    /**
     * 标题
     */
    public String title;

    /**
     * 附件类型
     */
    public int attachType;

    /**
     * 是否点赞
     */
    public boolean liked;

    /**
     * 是否被加精
     */
    public boolean recommend;
    /**
     * 更新日期
     */
    public long updateTime;


    /**
     * 课时评论数量
     */
    public int replyCount;


    /**
     * 课时评论
     */
    public List<WaWaShowReplyDTO> replys;


    /**
     * 课时标签
     */
    public String label;


    /**
     * 课时发送人头像
     */
    public String senderPicture;

    /**
     * 课时宝宝的名字
     */
    public String childName;

    /**
     * 幼班ID
     */
    public long channelId;
    /**
     * 幼班名称
     */
    public String channelName;

    /**
     * 宝宝生日
     */
    public long childBirthday;

    /**
     * 课时宝宝详情
     */
    public String childInfo;
    /**
     * 课时宝宝的id
     */
    public long childId;

    /**
     * 偏移
     */
    public ContentOffset offsets;

    /**
     * 阅读数量
     */
    public int readCount;
    /**
     * 点赞数量
     */
    public int likeCount;
    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the scalar fields, replys and offsets together, so ContentOffset and
        // WaWaShowReplyDTO must implement Serializable. The featured flag is named recommend here
        // but favourite in the detail response, so code mapping one to the other must pair them
        // explicitly.
        dest.writeSerializable(this);
    }
}
