/*
 * Groups search results into six lists: children, users, posts by the current user, posts by
 * others, questions and topic posts. mineSearch and otherSearch share the element type
 * WaWaShowMineSearchDTO and differ only in which list holds them. The response crosses a Parcel as
 * one serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class WaWaShowSearchResponse implements Parcelable, Serializable {
    public static final Parcelable.Creator<WaWaShowSearchResponse> CREATOR = new Parcelable.Creator<WaWaShowSearchResponse>() {
        @Override
        public WaWaShowSearchResponse createFromParcel(Parcel source) {
            // Rebuilds all six lists and their elements as new objects.
            return (WaWaShowSearchResponse) source.readSerializable();
        }

        @Override
        public WaWaShowSearchResponse[] newArray(int size) {
            return new WaWaShowSearchResponse[size];
        }
    };

    /**
     * 宝宝列表
     */
    public List<WaWaShowChildSearchDTO> childSearch;

    /**
     * 用户列表
     */
    public List<WaWaShowUserSearchDTO> userSearch;

    /**
     * 娃娃秀列表(我发的)
     */
    public List<WaWaShowMineSearchDTO> mineSearch;

    /**
     * 娃娃秀列表(别人发的)
     */
    public List<WaWaShowMineSearchDTO> otherSearch;
    /**
     * 问答列表
     */
    public List<QustionSearchDTO> qustionSearch;
    /**
     * 话题列表
     */
    public List<TopicPostSearchDTO> postSearch;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each of the six lists is serialized with its elements, so every element type must
        // implement Serializable. A list left null stays null after the round trip, so readers
        // must check for null as well as for empty.
        dest.writeSerializable(this);
    }
}
