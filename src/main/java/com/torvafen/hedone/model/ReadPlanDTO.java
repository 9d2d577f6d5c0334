/*
 * Describes a reading plan with its title, cover, tags, enrollment state, type and layout codes.
 * It is the base that ReadPlanDetailDTO extends, and ReadPlansResponse lists it. It parcels itself
 * with Java serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/*
 * 阅读计划实体
 */
public class ReadPlanDTO implements Parcelable, Serializable {
	public long id;
	// 计划名称
	public String title;
	// 简介
	public String desp;
	// 计划头图
	public String cover;
	// 是否报名
	public boolean attended;
	// 用户计划ID
	public long userPlanId;
	// 标签
	public List<TagDTO> tags;
	// 类型1精品 2赠送
	public int type;
	// 排版 1平铺 2多图
	public int layout;
	// 海报下方一句话
	public String bottomDesp;

	@Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    /**
     * ReadPlanDetailDTO redeclares CREATOR, which hides this one. A CREATOR looked up on the
     * subclass therefore returns ReadPlanDetailDTO directly.
     */
    public static final Creator<ReadPlanDTO> CREATOR = new Creator() {
        @Override
        @SuppressWarnings("unchecked")
        public ReadPlanDTO createFromParcel(Parcel source) {
            return (ReadPlanDTO) source.readSerializable();
        }

        @Override
        public ReadPlanDTO[] newArray(int size) {
            return new ReadPlanDTO[size];
        }
    };
}
