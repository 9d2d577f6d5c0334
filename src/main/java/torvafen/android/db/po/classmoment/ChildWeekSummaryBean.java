package torvafen.android.db.po.classmoment;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 周小结页面参数：孩子及其小结状态
 */
public class ChildWeekSummaryBean implements Parcelable, Serializable {
    public long childId;
    public String childName;
    public String childPicture;
    public int status;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<ChildWeekSummaryBean> CREATOR = new Creator<ChildWeekSummaryBean>() {
        @Override
        public ChildWeekSummaryBean createFromParcel(Parcel source) {
            return (ChildWeekSummaryBean) source.readSerializable();
        }

        @Override
        public ChildWeekSummaryBean[] newArray(int size) {
            return new ChildWeekSummaryBean[size];
        }
    };
}
