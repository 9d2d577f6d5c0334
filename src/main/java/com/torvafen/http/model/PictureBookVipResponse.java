/*
 * Collects vip menu entries, loop pictures, borrowed books, child vip info and three flags. All of
 * it is written in one Java serialization call. So VipMenuDTO, DiscoverLoopPicture,
 * BookBorrowedDTO and ChildVipInfoDTO must be Serializable at runtime, or writeToParcel fails.
 */
package com.torvafen.http.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 绘本Vip机构查询结果
 */

public class PictureBookVipResponse implements Parcelable, Serializable {
    /** 绘本vip信息 */
    public List<VipMenuDTO> vip;
    /** 绘本window循环图片 */
    public List<DiscoverLoopPicture> loopPicture;
    /** 绘本vipborrowd图片 **/
    public List<BookBorrowedDTO> borrowed;
    /** 宝宝信息 **/
    public ChildVipInfoDTO child;
    /** 是否可以分享 **/
    public boolean canShare;
    /** 该接口是否走了苹果内购支付返回态的逻辑 - 1：走了苹果的内购支付，0：走的后台代理，网页支付**/
    public boolean appleBuy;

    /** 是不是折叠状态。。。如果有一个孩子可以支付，那么就是展开状态 */
    public boolean folded;

    /**
     * An object whose flags were never set parcels back with canShare, appleBuy and folded all
     * false.
     */
    public static final Creator<PictureBookVipResponse> CREATOR = new Creator<PictureBookVipResponse>() {
        @Override
        public PictureBookVipResponse createFromParcel(Parcel source) {
            return (PictureBookVipResponse) source.readSerializable();
        }

        @Override
        public PictureBookVipResponse[] newArray(int size) {
            return new PictureBookVipResponse[size];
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
