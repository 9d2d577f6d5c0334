/*
 * Carries a post's details: counters, sender and group identity, a type code, title and content,
 * state flags, honours, image-text items, header tags, a label and a list of replies. The whole
 * object, including every nested list, is parcelled through a single Java serialization call. The
 * parcel therefore grows with the number of picture items, tags and replies it holds.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 话题群 - 帖子详情响应
 */
public class TopicPostDetailResponse implements Parcelable, Serializable {
    /**
     * 点赞数
     */
    public int likeCount;
    /**
     * 话题(帖子)的ID
     */
    public long id;
    /**
     * 话题创建者的ID
     */
    public long senderId;
    /**
     * 话题创建者的名称
     */
    public String senderName;
    /**
     * 话题创建者的头像
     */
    public String senderPicture;
    /**
     * 话题 - 组ID
     */
    public long groupId;
    /**
     * 话题组名称
     */
    public String groupName;
    /**
     * 话题类型（0、default;1、清单;2、活动;3、长文）
     */
    public int attachType;
    /**
     * 话题日期
     */
    public long createTime;
    /**
     * 话题标题
     */
    public String title;
    /**
     * 内容
     */
    public String content;
    /**
     * 贴子标签
     */
    public String tags;
    /**
     * 水印
     */
    public String watermark;
    /**
     * 是否点赞过
     */
    public boolean liked;
    /**
     * 打开时标题
     */
    public String sharedTitle;
    /**
     * 是否禁止点赞   若为true，则点赞按钮置灰，不可再点赞  若为false，则保持原来的正常显示
     */
    public boolean closed;
    /**
     * 荣誉信息
     */
    public List<BaseHonor> honors;
    /**
     * 是否关注过
     */
    public boolean fans;
    /**
     * 阅读数
     */
    public int readCount;
    /**
     * 是否精选
     */
    public boolean best;

    /**
     * 新回复数
     */
    public int freshReplyCount;
    /**
     * 精彩回复数
     */
    public int wonderfulReplyCount;
    /**
     * 预留字段(1安全模式: 隐藏小组/动态/问题 2踢出APP)
     */
    public int loadType;
    /**
     * 微评身份类模块 跳转的路由
     */
    public String loadUrl;
    /**
     * 是否加入 圈子
     */
    public boolean joined;

    /**
     * 预留字段
     */
    public String auditUrl;

    /**
     * 是否显示审核按钮
     */
    public boolean auditable;

    /**
     * 图片文字列表，在编辑预览和审核查看使用
     */
    public List<TopicPostPictureDTO> imageTextList;

    /**
     * 帖子分享的封面图标
     */
    public String cover;

    /**
     * 标签id
     */
    public long labelId;

    /**
     * 标签
     */
    public String label;

    /**
     * 头部标签
     */
    public List<HeadTagDTO> headTags;

    /**
     * Reply objects carried with the post. When this object is parcelled, each reply brings its
     * own sub-reply and honour lists into the serialized stream.
     */
    public List<TopicPostReplyResponse> wonderfulReplys;

    /**
     * 帖子是否被收藏
     */
    public boolean favourite;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serializes the post together with every nested list in one stream; the flags argument is
        // not used.
        dest.writeSerializable(this);
    }

    public static final Creator<TopicPostDetailResponse> CREATOR = new Creator() {
        public TopicPostDetailResponse createFromParcel(Parcel source) {
            // Casts the deserialized object back; a parcel holding any other serialized class
            // throws ClassCastException here.
            return (TopicPostDetailResponse) source.readSerializable();
        }

        public TopicPostDetailResponse[] newArray(int size) {
            // The array slots start as null.
            return new TopicPostDetailResponse[size];
        }
    };

}
