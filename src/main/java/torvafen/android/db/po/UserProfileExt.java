package torvafen.android.db.po;

import java.util.List;

import torvafen.android.db.table.UserProfile;

/**
 * 通讯录/老师列表中的用户，可选择、按拼音排序
 */
public class UserProfileExt extends SelectAllTeacherDTO {
    private String classes;
    private boolean logined;
    private List<Long> classIds;

    public UserProfileExt(String userName, String userPhone) {
        super(userName, null, false, 0);
        this.userPhone = userPhone;
    }

    public UserProfileExt(long userId, String userName, String userPicture) {
        super(userName, userPicture, false, userId);
    }

    public UserProfileExt(long userId, String userName, String userPhone, String userPicture,
                          String classes, boolean logined, List<Long> classIds) {
        this(userId, userName, userPicture);
        this.userPhone = userPhone;
        this.classes = classes;
        this.logined = logined;
        this.classIds = classIds;
    }

    /** 与 toString 同样格式，用于匹配已选用户 */
    public static String stringValue(UserProfile profile) {
        return profile.getDisplayName() + "_+_" + profile.getCellphone();
    }

    public String getDisplayName() {
        return getUserName();
    }

    public String getCellphone() {
        return getUserPhone();
    }

    public String getClasses() {
        return classes;
    }

    public List<Long> getClassIds() {
        return classIds;
    }

    public boolean islogined() {
        return logined;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UserProfileExt && ((UserProfileExt) o).getUserId() == getUserId()
                && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }
}
