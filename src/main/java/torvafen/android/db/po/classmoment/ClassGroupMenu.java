package torvafen.android.db.po.classmoment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 班级圈菜单类型，服务端按名称传递，部分列表按序号比较
 */
public enum ClassGroupMenu implements Parcelable {
    PEER_CHAT, CLASS_GROUP, TEACHER_GROUP, CLASS_NOTICE, CLASS_ALBUM, CLASS_COURSE, WEEK_SUMMARY,
    CLASS_MEMBER, SCHOOL_FOOD, ATTENDANCE, PICTURE_BOOK;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }

    public static final Creator<ClassGroupMenu> CREATOR = new Creator<ClassGroupMenu>() {
        @Override
        public ClassGroupMenu createFromParcel(Parcel source) {
            return values()[source.readInt()];
        }

        @Override
        public ClassGroupMenu[] newArray(int size) {
            return new ClassGroupMenu[size];
        }
    };
}
