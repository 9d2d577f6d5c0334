/*
 * Collects what the screen for one picture book in a reading plan needs: ids, video, poster, play
 * bar, introduction, questions, tabs and flags. The whole graph is parceled as one Java-serialized
 * object, and CREATOR reads it back with a cast.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/*
 * 阅读计划 - 阅读绘本
 */
public class ReadPlanBookResponse implements Parcelable, Serializable {
	// 该用户第一本完成的绘本
	public boolean first;
	// 用户计划ID： 默认0(针对未报名亲子账号)
	public long userPlanId;
	// 绘本ID
	public long bookId;
	// 视频DTO
	public VcrDTO vcrDTO;
	//按钮文案
	public String operationDesp;
	// 标题
	public String title;
	// 副标题：主属性>次属性
	public String subTitle;
	// 推荐海报
	public PicDTO picDTO;
	// 播放控制条
	public PlayBarDTO playBar;
	// 绘本简介
	public IntroductionDTO introduction;
	// 绘本问题
	public List<BookQuestionDTO> bookQuestionDTOs;
	// 亲子账号ID
	public long childId;
	// 标签组成的绘本介绍
	public List<BookTabDTO> tabs;
	// 能否展示开始绘本按钮
	public boolean operation;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This single call writes every object reachable from the fields, including VcrDTO,
		// PicDTO, PlayBarDTO, IntroductionDTO and the elements of both lists. Any of them that is
		// not Serializable makes the write fail.
		dest.writeSerializable(this);
	}

	public static final Creator<ReadPlanBookResponse> CREATOR = new Creator() {
		@Override
		@SuppressWarnings("unchecked")
		public ReadPlanBookResponse createFromParcel(Parcel source) {
			return (ReadPlanBookResponse) source.readSerializable();
		}

		@Override
		public ReadPlanBookResponse[] newArray(int size) {
			// The returned array holds only nulls; callers fill the slots.
			return new ReadPlanBookResponse[size];
		}
	};
}
