package torvafen.android.db.po.relation;

import java.io.Serializable;

/**
 * 单聊联系人（以JSON缓存）
 */
public class ChatContactsUserModel implements Serializable {
    private String groupName;
    private String userPicture;
    private long userId;
    private String userName;
    private String userPhone;
    private int userType;
    private String desp;

    public String getGroupName() {
        return groupName;
    }

    public String getUserPicture() {
        return userPicture;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getDesp() {
        return desp;
    }
}
