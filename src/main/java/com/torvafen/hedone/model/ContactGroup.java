/*
 * Describes one chat group in the contact list: id, name, picture, openness, status, type, the
 * current member entry, list name, search hint and mute flag; it is parceled whole through Java
 * serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Class ContactGroup.java's implementation：聊天群信息
 */
public class ContactGroup implements Parcelable, Serializable {

    public static final Creator<ContactGroup> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel source) {
            return (ContactGroup) source.readSerializable();
        }

        public final Object[] newArray(int size) {
            return new ContactGroup[size];
        }
    };

    // 群组id
    public long groupId;

    // 群组名称
    public String groupName;

    // 群组图片
    public String groupPicture;

    // 群成员是否开放
    public boolean open;

    /**
     * status is a bare int with no constants defined here.
     */
    public int status;

    // 群类型，用来区分是班级还是亲友群
    public int type;

    // 群成员信息
    public GroupMember member;

    // 亲友群列表ContactsName
    public String contcatName;

    // 搜索描述，用来区分是班级通讯录和友情通讯录
    public String searchDesp;

    // 是否是消息免打扰
    public boolean notDisturb;

    /**
     * GroupMember must be Serializable, or writing fails with a RuntimeException.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }
}
