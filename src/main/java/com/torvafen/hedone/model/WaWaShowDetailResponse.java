/*
 * Holds the full detail of one post: text, pictures both as strings and as RecordPictureDTO
 * objects, sender and child profile fields, counts, and flags for like, follow, featured and
 * audit. It also holds nested lists of featured replies, head tags and honors. Like the other
 * models it crosses a Parcel by Java serialization of the whole object graph. Each nested type
 * (RecordPictureDTO, WaWaShowReplyDTO, HeadTagDTO, BaseHonor) is written with it and must
 * implement Serializable, or writeToParcel throws.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class WaWaShowDetailResponse implements Parcelable, Serializable {

    public static final Parcelable.Creator<WaWaShowDetailResponse> CREATOR
            = new Parcelable.Creator<WaWaShowDetailResponse>() {
        public final WaWaShowDetailResponse createFromParcel(Parcel in) {
            // Deserializing rebuilds the whole graph as new objects, down to each reply's own
            // replySimples and honors lists. Changing a received instance does not affect the
            // sender's copy.
            return (WaWaShowDetailResponse) in.readSerializable();
        }

        public final WaWaShowDetailResponse[] newArray(int size) {
            return new WaWaShowDetailResponse[size];
        }
    };

    /**
     * id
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
     * 宝宝id
     */
    public long childId;

    /**
     * 是否可以删除
     */
    public boolean editable;


    /**
     * 多张图片
     */
    public List<String> pictures;

    /**
     * 图片列表
     */
    public List<RecordPictureDTO> pictureDtos;
    /**
     * 分享标题
     */
    public String sharedTitle;

    /**
     * 封面
     */
    public String cover;
    // 精彩点评
    /**
     * 幼教老师点评列表（wawaShow中的精彩留言）
     */
    public List<WaWaShowReplyDTO> wonderfulReplys;
    /**
     * 精彩点评总数（wawaShow中的精彩留言总数）
     */
    public int wonderfulReplyCount;
    /**
     * 取得头部标签
     */
    public List<HeadTagDTO> headTags;
    /**
     * 播放时间
     */
    public String playTime;
    /**
     * 附件类型
     */
    public int attachType;
    /**
     * 是否已关注
     */
    public boolean fans;

    /**
     * 荣誉称号
     */
    public List<BaseHonor> honors;

    /**
     * 是否可审核
     */
    public boolean auditable;

    /**
     * 审核地址
     */
    public String auditUrl;

    /**
     * 发送者名字
     */
    public String senderName;

    /**
     * 宝宝名字
     */
    public String childName;

    /**
     * 宝宝头像
     */
    public String childPicture;

    /**
     * 发送者头像
     */
    public String senderPicture;


    /**
     * 宝宝生日
     */
    public long childBirthday;
    /**
     * 创建时间
     */
    public long createTime;
    /**
     * 是否被加精
     */
    public boolean favourite;
    /**
     * 幼班ID
     */
    public long channelId;
    /**
     * 幼班名称
     */
    public String channelName;
    /**
     * 是否点赞
     */
    public boolean liked;
    /**
     * 标签id
     */
    public long labelId;
    /**
     * 课时标签
     */
    public String label;
    /**
     * 描述
     */
    public String bottomDesp;
    /**
     * 跳转
     */
    public String bottomRoute;
    /**
     * 水印
     */
    public String watermark;
    /**
     * 最新评论个数
     */
    public int freshReplyCount;
    /**
     * 阅读数量
     */
    public int readCount;
    /**
     * 点赞数量
     */
    public int likeCount;
    /**
     * 宝宝信息
     */
    public String childInfo;

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // One call writes the entire graph, so a post with many replies and pictures makes the
        // Parcel correspondingly large. A null list is written as null and comes back null.
        // Nothing in this class keeps wonderfulReplyCount equal to the size of wonderfulReplys, so
        // the two can differ.
        dest.writeSerializable(this);
    }
}
