package torvafen.android.db.po;

import android.os.Parcel;
import android.os.Parcelable;

import com.torvafen.hedone.model.ChildProfile;
import com.torvafen.hedone.model.ChildRecordDTO;
import com.torvafen.hedone.model.ChildRecordPictureDTO;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 成长记录列表项：记录加上显示用的日期、时间与孩子当时的年龄
 */
public class ChildRecordWrap implements Parcelable, Serializable {
    public long id;
    public String date;
    public String time;
    public String age;
    public String content;
    public String lable;
    public boolean isPublic;
    public long flowers;
    public String senderName;
    public List<ChildRecordPictureDTO> pictures;
    public int attachType;
    public String cover;
    public String playTime;

    public ChildRecordWrap(ChildRecordDTO record, ChildProfile child, String senderName) {
        id = record.id;
        Date recordDate = new Date(record.recordTime);
        date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(recordDate);
        time = new SimpleDateFormat("HH:mm", Locale.CHINA).format(recordDate);
        age = child == null || child.birthday <= 0 ? null : buildAge(child.birthday, record.recordTime);
        content = record.content;
        lable = record.label;
        isPublic = record.purview == 1;
        flowers = record.flowers;
        this.senderName = senderName;
        pictures = record.childRecordPictures;
        attachType = record.attachType;
        cover = record.cover;
        playTime = record.playTime;
    }

    /** 例如 "2岁3个月"，不满一岁为 "5个月" */
    private static String buildAge(long birthday, long time) {
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(birthday);
        Calendar t = Calendar.getInstance();
        t.setTimeInMillis(time);
        int months = (t.get(Calendar.YEAR) - b.get(Calendar.YEAR)) * 12 + t.get(Calendar.MONTH) - b.get(Calendar.MONTH);
        if (t.get(Calendar.DAY_OF_MONTH) < b.get(Calendar.DAY_OF_MONTH)) {
            months--;
        }
        if (months < 0) {
            return null;
        }
        return months < 12 ? months + "个月" : (months / 12) + "岁" + (months % 12 > 0 ? (months % 12) + "个月" : "");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<ChildRecordWrap> CREATOR = new Creator<ChildRecordWrap>() {
        @Override
        public ChildRecordWrap createFromParcel(Parcel source) {
            return (ChildRecordWrap) source.readSerializable();
        }

        @Override
        public ChildRecordWrap[] newArray(int size) {
            return new ChildRecordWrap[size];
        }
    };
}
