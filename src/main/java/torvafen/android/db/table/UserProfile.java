package torvafen.android.db.table;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 当前登录用户资料（随登录结果以JSON保存）
 */
public class UserProfile extends BaseTable implements Parcelable {
    private long id;
    private String account;
    private String cellphone;
    private String displayName;
    private String picture;
    /** 0-未知 1-女 2-男 */
    private int gender;
    private int userType;
    private long schoolId;
    private long classId;
    private boolean schoolMaster;
    private boolean hasReadPlan;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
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

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public boolean isFather() {
        return gender == 2;
    }

    public boolean isMother() {
        return gender == 1;
    }

    public int getUserType() {
        return userType;
    }

    public long getSchoolId() {
        return schoolId;
    }

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public boolean isSchoolMaster() {
        return schoolMaster;
    }

    public void setSchoolMaster(boolean schoolMaster) {
        this.schoolMaster = schoolMaster;
    }

    public boolean isHasReadPlan() {
        return hasReadPlan;
    }

    public void setHasReadPlan(boolean hasReadPlan) {
        this.hasReadPlan = hasReadPlan;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel source) {
            return (UserProfile) source.readSerializable();
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };
}
