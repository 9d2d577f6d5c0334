/*
 * Carries a user's profile card: identity, contact and class details, child relations, teacher
 * powers and per-viewer flags such as blocking and muting. The object is parcelled by
 * Java-serializing itself, so every nested list element travels in the same stream.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class UserCardResp implements Parcelable, Serializable {
    /**
     * 用户id
     */
    public long userId;
    /**
     * 用户类型 1-家长 2-老师
     */
    public int userType;
    /**
     * 显示名(老师，家长取用户姓名，家长取所有孩子的昵称取逗号分隔)
     */
    public String name;
    /**
     * 用户说明(职位或者家庭描述)
     */
    public String desp;
    /**
     * 学校（班级）职位
     */
    public String position;
    /**
     * 用户头像
     */
    public String picture;
    /**
     * 手机号码
     */
    public String cellphone;
    /**
     * 是否可私信
     */
    public boolean sendable;
    /**
     * 班级名称
     */
    public String className;
    /**
     * 儿童关系
     */
    public List<ChildRelationDTO> relations;
    /**
     * 教师权限
     */
    public List<ClassPowerDTO> powers;
    /**
     * 更多主页
     */
    public List<String> homepage;
    /**
     * 移除家族圈
     */
    public boolean removeFamily;
    /**
     * 移除消息
     */
    public boolean notDisturb;
    /**
     * 是否黑名单
     */
    public boolean black;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // ChildRelationDTO and ClassPowerDTO elements are serialized too and must implement
        // Serializable; a null list is written as null and comes back null.
        dest.writeSerializable(this);
    }

    public static final Creator<UserCardResp> CREATOR = new Creator<UserCardResp>() {
        @Override
        public UserCardResp createFromParcel(Parcel parcel) {
            return (UserCardResp) parcel.readSerializable();
        }

        @Override
        public UserCardResp[] newArray(int size) {
            // Returns an array of nulls of the requested length, which Parcel fills in when it
            // reads a typed array.
            return new UserCardResp[size];
        }
    };
}
