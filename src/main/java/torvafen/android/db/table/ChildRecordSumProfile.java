/*
 * Holds one child's reply, flower and visitor counts as an ORMLite table row keyed by child id. It
 * passes the whole object through an Android Parcel by writing it as a Serializable, so both
 * directions depend on Java serialization of every field.
 */
package torvafen.android.db.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * <P>记录汇总信息，包括评论数、鲜花数、访客数</P>
 */
@DatabaseTable
public class ChildRecordSumProfile extends BaseTable implements Parcelable, Serializable{
	/**用户类型*/
	public static class UserType {
		/**老师*/
		public static final int TEACHER = 2;
		/**家长*/
		public static final int PARENT = 1;
	}
	
	/**
	 * Integer.MAX_VALUE widened to long, that is 2147483647.
	 */
	public static final long STATIC_ID = Integer.MAX_VALUE;
	
	/**
	 * Fixed so that objects written by writeToParcel still read back after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = -1060046132659113002L;

	@DatabaseField
	private int replyCount; // 记录评论数量
	@DatabaseField
	private int flowerCount; // 收到花的数量
	@DatabaseField
	private int visitorCount; // 访客数量
	/**
	 * The child id is the primary key, so the table holds at most one profile row per child.
	 */
	@DatabaseField(id = true)
	private long childId;

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int count) {
		this.replyCount = count;
	}

	public int getFlowerCount() {
		return flowerCount;
	}

	public void setFlowerCount(int flowerCount) {
		this.flowerCount = flowerCount;
	}

	public int getVisitorCount() {
		return visitorCount;
	}

	public void setVisitorCount(int visitorCount) {
		this.visitorCount = visitorCount;
	}

	public long getChildId() {
		return childId;
	}

	public void setChildId(long childId) {
		this.childId = childId;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}

	public static final Parcelable.Creator<ChildRecordSumProfile> CREATOR = new Creator<ChildRecordSumProfile>() {

		@SuppressWarnings("unchecked")
		public ChildRecordSumProfile createFromParcel(Parcel source) {
			// The cast holds because writeToParcel stores this same type; a Parcel holding
			// anything else throws ClassCastException here.
			ChildRecordSumProfile dest = (ChildRecordSumProfile) source.readSerializable();
			return dest;
		}

		public ChildRecordSumProfile[] newArray(int size) {
			return new ChildRecordSumProfile[size];
		}
	};
}
