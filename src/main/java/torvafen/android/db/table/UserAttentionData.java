/*
 * Holds the user's follow-related data: sync time, picture, a new-tip flag, a moment count,
 * following, fans, new fans and a level score. ORMLite stores it as a row keyed by id, and the
 * class defines STATIC_ID as a fixed id value. It travels between components as a Java-serialized
 * object inside a Parcel.
 */
package torvafen.android.db.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class UserAttentionData extends BaseTable implements Parcelable, Serializable {

    public static final long STATIC_ID = 99;
    /**
     * Fixes the serialized form's version, so data written by writeToParcel can only be read back
     * while this value and the field layout stay compatible.
     */
    private static final long serialVersionUID = 843266399101489425L;
    /**
     * Primary key. Saving another object with the same id refers to the same row, so fields of a
     * single logical record live in one row.
     */
    @DatabaseField(id = true)
    private long id;
    @DatabaseField
    private long attentionSyncTime;// 同步关注的最新时间点

    /**
     * Kept as a plain string; nothing in this class checks or builds its value.
     */
    @DatabaseField
    private String picture;

    /**
     * 新关注提醒是否要显示new
     */
    @DatabaseField
    private boolean needNewTip;

    @DatabaseField
    private int attentionMoment;

    /**
     * 我的关注
     */
    @DatabaseField
    private int myAttentionCount;

    /**
     * 我的粉丝
     */
    @DatabaseField
    private int myFansCount;

    /**
     * 新增粉丝数
     */
    @DatabaseField
    private int myFansAddCount;

    /**
     * 等级分数
     */
    @DatabaseField
    private int levelCount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getAttentionSyncTime() {
        return attentionSyncTime;
    }

    public void setAttentionSyncTime(long attentionSyncTime) {
        this.attentionSyncTime = attentionSyncTime;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public boolean isNeedNewTip() {
        return needNewTip;
    }

    public void setNeedNewTip(boolean needNewTip) {
        this.needNewTip = needNewTip;
    }

    public int getAttentionMoment() {
        return attentionMoment;
    }

    public void setAttentionMoment(int attentionMoment) {
        this.attentionMoment = attentionMoment;
    }

    public int getMyAttentionCount() {
        return myAttentionCount;
    }

    public void setMyAttentionCount(int myAttentionCount) {
        this.myAttentionCount = myAttentionCount;
    }

    public int getMyFansCount() {
        return myFansCount;
    }

    public void setMyFansCount(int myFansCount) {
        this.myFansCount = myFansCount;
    }

    public int getMyFansAddCount() {
        return myFansAddCount;
    }

    public void setMyFansAddCount(int myFansAddCount) {
        this.myFansAddCount = myFansAddCount;
    }

    public int getLevelCount() {
        return levelCount;
    }

    public void setLevelCount(int levelCount) {
        this.levelCount = levelCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole object through Java serialization instead of writing each counter
        // separately, so every field travels together.
        dest.writeSerializable(this);
    }

    /**
     * Rebuilds the object by reading the serialized form and casting it. A Parcel not written by
     * writeToParcel at this position would fail that read or the cast.
     */
    public static final Creator<UserAttentionData> CREATOR = new Creator<UserAttentionData>() {
        @Override
        public UserAttentionData createFromParcel(Parcel source) {
            return (UserAttentionData) source.readSerializable();
        }

        @Override
        public UserAttentionData[] newArray(int size) {
            return new UserAttentionData[size];
        }
    };
}
