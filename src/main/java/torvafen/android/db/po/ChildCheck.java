/*
 * Holds one child's check-in record for a class: its type (TYPE_YES or TYPE_NO), check time,
 * content, a deleted flag, the child's name and picture, and an update timestamp. It moves between
 * Android components as a Parcelable whose whole parcel payload is the object's Java serialized
 * form, so writeToParcel and CREATOR must stay in step.
 */
package torvafen.android.db.po;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 签到数据
 */
public class ChildCheck implements Parcelable, Serializable {

	/**
	 * 签到
	 */
	public static final String TYPE_YES = "YES";

	/**
	 * 未签到
	 */
	public static final String TYPE_NO = "NO";

	/**
	 * Kept fixed because the serialized form is also the parcel payload, so it must stay readable
	 * while the class changes in compatible ways.
	 */
	private static final long serialVersionUID = -7668956600411959616L;
	/**
	 * id
	 */
	public long id;

	/**
	 * 班级id
	 */
	public long classId;

	/**
	 * 孩子id
	 */
	public long childId;

	/**
	 * 签到时间
	 */
	public long checkTime;

	/**
	 * 签到类型
	 */
	public String type;

	/**
	 * 签到内容
	 */
	public String content;

	/**
	 * 是否删除
	 */
	public boolean deleted;

	/**
	 * 孩子图片
	 */
	public String childPicture;

	/**
	 * 孩子名字
	 */
	public String childName;

	/**
	 * 数据更新时间戳
	 */
	public long updateTime;

	public static final Parcelable.Creator<ChildCheck> CREATOR = new Parcelable.Creator<ChildCheck>() {
		@Override
		public ChildCheck createFromParcel(Parcel source) {
			// Reads back exactly what writeToParcel wrote. The cast assumes the parcel holds a
			// ChildCheck.
			ChildCheck object = (ChildCheck) source.readSerializable();
			return object;
		}

		@Override
		public ChildCheck[] newArray(int size) {
			return new ChildCheck[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}

}
