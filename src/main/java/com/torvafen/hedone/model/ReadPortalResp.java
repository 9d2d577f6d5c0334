/*
 * Data for the reading tab of the home screen. It adds a last-read time and the enrolled plans to
 * PortalResp and parcels itself through Java serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

// 首页阅读tab
public class ReadPortalResp extends PortalResp implements Parcelable, Serializable {
	// 上次阅读时间
	public long lastReviewTime;
	// 已报名阅读计划精品推荐
	public List<PlanProcess> readPlans;

	/**
	 * The inherited PortalResp fields go into the parcel only if PortalResp is itself
	 * Serializable. Otherwise they are rebuilt on read through its no-argument constructor.
	 */
	@Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every PlanProcess in readPlans must be Serializable for this write to succeed.
        dest.writeSerializable(this);
    }

    public static final Creator<ReadPortalResp> CREATOR = new Creator() {
        @Override
        @SuppressWarnings("unchecked")
        public ReadPortalResp createFromParcel(Parcel source) {
            return (ReadPortalResp) source.readSerializable();
        }

        @Override
        public ReadPortalResp[] newArray(int size) {
            return new ReadPortalResp[size];
        }
    };
}
