/*
 * Describes one growth-record entry for a child: who recorded it, its text, cover, media timing,
 * timestamps, like count, body measurements, visibility and attached pictures. Like the other
 * models it parcels by handing itself to Parcel.writeSerializable, so the nested picture list
 * travels inside the same serialized stream and CREATOR casts the result back.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class ChildRecordDTO implements Parcelable, Serializable {

    public static final Creator<ChildRecordDTO> CREATOR      = new Creator() {
                                                                 public final Object createFromParcel(Parcel source) {
                                                                     return (ChildRecordDTO) source.readSerializable();
                                                                 }

                                                                 public final Object[] newArray(int size) {
                                                                     return new ChildRecordDTO[size];
                                                                 }
                                                             };

    /**
     * 类型id
     */
    public long              channelId;
    public long              childId;

    /**
     * 记录人id
     */
    public long              recorderId;

    /**
     * 记录人身份
     */
    public int               recorderType;
    public String            content;

    /**
     * 封面
     */
    public String            cover;
    /**
     * attachType is a bare int code; nothing in this class maps it to a meaning.
     */
    public int               attachType;

    /**
     * 视频时长
     */
    public String            playTime;

    /**
     * 创建时间
     */
    public long              createTime;

    /**
     * 记录时间
     */
    public long              recordTime;
    public long              updateTime;

    /**
     * 点赞数
     */
    public long              flowers;
    /**
     * height and weight are ints with no unit stated here; unset values read as 0.
     */
    public int               height;
    public int               weight;
    public int               purview;
    public long              id;
    public boolean           recommend;
    public boolean           deleted;
    public int               status;
    /**
     * Each element, and the List implementation itself, must be Serializable or writeToParcel
     * throws; a null list is written and read back as null.
     */
    public List<ChildRecordPictureDTO> childRecordPictures;

    public String            label;       // 标签
    /**
     * A short caps at 32767, and nothing here ties it to the size of childRecordPictures.
     */
    public short             pictureCount;

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }
}
