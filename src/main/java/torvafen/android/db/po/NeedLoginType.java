package torvafen.android.db.po;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 启动时是否需要登录
 */
public enum NeedLoginType implements Parcelable {
    NEED_LOGIN, NOT_NEED_LOGIN, SESSION_KEY_LOGIN;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }

    public static final Creator<NeedLoginType> CREATOR = new Creator<NeedLoginType>() {
        @Override
        public NeedLoginType createFromParcel(Parcel source) {
            return values()[source.readInt()];
        }

        @Override
        public NeedLoginType[] newArray(int size) {
            return new NeedLoginType[size];
        }
    };
}
