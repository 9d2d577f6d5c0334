package torvafen.android.db.po;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 家庭合并请求
 */
public class FamilyMergeProfile implements Parcelable, Serializable {
    /** 合并结果推送内容：同意 */
    public static final String MERGE_AGREE = "AGREE";

    public long userId;
    public String userName;
    public String userPhone;
    public String userPicture;
    public long childId;
    public String childName;
    public String childPicture;
    public String relation;
    /** 是否同意 */
    public boolean results;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<FamilyMergeProfile> CREATOR = new Creator<FamilyMergeProfile>() {
        @Override
        public FamilyMergeProfile createFromParcel(Parcel source) {
            return (FamilyMergeProfile) source.readSerializable();
        }

        @Override
        public FamilyMergeProfile[] newArray(int size) {
            return new FamilyMergeProfile[size];
        }
    };
}
