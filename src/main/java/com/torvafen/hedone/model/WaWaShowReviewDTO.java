/*
 * Holds one review entry: an id, like and dislike counts, an offset, text and picture strings. It
 * is serialized whole into a Parcel.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class WaWaShowReviewDTO  implements Parcelable, Serializable {
    public static final Parcelable.Creator<WaWaShowReviewDTO> CREATOR = new Parcelable.Creator<WaWaShowReviewDTO>() {
        public final WaWaShowReviewDTO createFromParcel(Parcel in) {
            // Reads back the object that writeToParcel wrote, as a new instance.
            return (WaWaShowReviewDTO) in.readSerializable();
        }

        public final WaWaShowReviewDTO[] newArray(int size) {
            return new WaWaShowReviewDTO[size];
        }
    };

    /**
     * id
     */
    public long id;

    /**
     * 赞数
     */
    public int likeCount;

    /**
     * 踩数
     */
    public int disLikeCount;

    /**
     * 偏移
     */
    public long offset;

    /**
     * 内容
     */
    public String content;

    /**
     * 图片地址
     */
    public List<String> pictures;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes all fields in one blob. offset is a long here, while WaWaShowSimpleDTO keeps its
        // offsets as a ContentOffset object.
        dest.writeSerializable(this);
    }
}
