package torvafen.android.db.table;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 孩子资料（随登录结果以JSON保存）
 */
public class ChildProfile extends BaseTable implements Parcelable {
    private long id;
    private String displayName;
    private String picture;
    private String recordCover;
    private int gender;
    private long birthday;
    private long classId;
    /** 服务端标记该孩子有新动态 */
    private boolean hasUpdate;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getRecordCover() {
        return recordCover;
    }

    public void setRecordCover(String recordCover) {
        this.recordCover = recordCover;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public boolean isInClass() {
        return classId > 0;
    }

    public boolean isHasUpdate() {
        return hasUpdate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<ChildProfile> CREATOR = new Creator<ChildProfile>() {
        @Override
        public ChildProfile createFromParcel(Parcel source) {
            return (ChildProfile) source.readSerializable();
        }

        @Override
        public ChildProfile[] newArray(int size) {
            return new ChildProfile[size];
        }
    };
}
