/*
 * Returned after enrolling in a plan: the user plan id, the enrolled children, a status code and a
 * payment URL. All of it is parceled as one Java-serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/*
 * 报名后返回
 */
public class ReadPlanPostResponse implements Parcelable, Serializable {
    public long userPlanId; //用户计划ID
	public List<ChildBriefInfoDTO> children;
    /**
     * The numeric status values are not defined in this class; it is 0 if the response omits it.
     */
    public int status; // 计划状态
    public String payUrl; // 支付url

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every ChildBriefInfoDTO in children must be Serializable for this write to succeed.
        dest.writeSerializable(this);
    }

    public static final Creator<ReadPlanPostResponse> CREATOR = new Creator() {
        @Override
        @SuppressWarnings("unchecked")
        public ReadPlanPostResponse createFromParcel(Parcel source) {
            return (ReadPlanPostResponse) source.readSerializable();
        }

        @Override
        public ReadPlanPostResponse[] newArray(int size) {
            return new ReadPlanPostResponse[size];
        }
    };
}
