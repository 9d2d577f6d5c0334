package torvafen.android.db.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.torvafen.hedone.model.BaseHonor;

import java.util.List;

import torvafen.android.libary.utils.JsonUtil;

/**
 * 用户简要信息（聊天成员、消息发送者等）
 */
@DatabaseTable
public class SimpleUserModel extends BaseTable implements Parcelable {
    @DatabaseField(id = true)
    public long userId;
    @DatabaseField
    public String userName;
    @DatabaseField
    public String userPicture;
    @DatabaseField
    public String userPhone;
    public int userType;
    @DatabaseField
    private String honorsJson;
    public List<BaseHonor> honors;

    public SimpleUserModel() {
    }

    public SimpleUserModel(long userId, String userName, String userPicture) {
        this.userId = userId;
        this.userName = userName;
        this.userPicture = userPicture;
    }

    public SimpleUserModel(MsgMenuItem item) {
        this(item.getId(), item.getName(), item.getIcon());
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPicture() {
        return userPicture;
    }

    public void setUserPicture(String userPicture) {
        this.userPicture = userPicture;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public List<BaseHonor> getHonors() {
        if (honors == null && honorsJson != null) {
            honors = JsonUtil.toList(honorsJson, BaseHonor.class);
        }
        return honors;
    }

    /**
     * 保存前将荣誉列表转为JSON列
     */
    public void setHornorsToJson() {
        if (honors != null) {
            honorsJson = JsonUtil.toJson(honors);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<SimpleUserModel> CREATOR = new Creator<SimpleUserModel>() {
        @Override
        public SimpleUserModel createFromParcel(Parcel source) {
            return (SimpleUserModel) source.readSerializable();
        }

        @Override
        public SimpleUserModel[] newArray(int size) {
            return new SimpleUserModel[size];
        }
    };
}
