/*
 * Holds one snapshot of a live-cast room (status, counters, chat, gifts, viewer lists, host and
 * gift details) and moves it between Android components. Both Parcelable directions go through
 * Java serialization of the whole object graph. So writeToParcel and CREATOR must stay symmetric,
 * and every nested type must stay Serializable.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 直播宝贝更多数据返回
 */
public class LiveCastMoreInfoResp implements Parcelable, Serializable {
    // 直播id
    public long liveCastId;
    // 直播状态 0:直播未开始 1:直播中 2:直播终止
    public int liveStatus;
    // 直播标题
    public String title;
    // 未开播的状态描述
    public String liveStatusInfo;
    // 罐子数
    public int likeCount;
    // 当前观看人数
    public int viewersCount;
    // 观看状态(用户维度) 0：未观看 1：已观看 2：同班观看或直播结束
    public int watchStatus;
    // 是否开启静音 true:开启 false:不开启
    public boolean silent;
    // 聊天内容
    public List<LiveCastChatDTO> liveCastChats;
    // 发出的礼物
    public List<LiveCastGiftToAnchorDTO> liveCastGifts;
    // 当前观看列表
    public List<LiveCastViewersSimplDTO> viewers;
    // 观看过的人的列表
    public List<LiveCastJoinViewersDTO> joinViewers;
    // 主播信息
    public LiveCastUserDTO liveCastUser;
    // 礼物信息
    public LiveCastGiftDTO liveCastGiftDTO;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // One call serializes the entire graph, including the four lists and the two nested DTOs;
        // the flags argument is not consulted.
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<LiveCastMoreInfoResp> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            // The cast assumes writeToParcel above wrote this parcel slot; an object of another
            // class there throws ClassCastException.
            return (LiveCastMoreInfoResp) source.readSerializable();
        }

        @Override
        public Object[] newArray(int size) {
            return new LiveCastMoreInfoResp[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }
}
