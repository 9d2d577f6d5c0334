package torvafen.android.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import torvafen.android.db.po.classmoment.ClassGroupMenu;
import torvafen.android.libary.utils.CheckUtil;

/**
 * 班级圈菜单
 */
@DatabaseTable
public class GroupMenu extends BaseTable {
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private ClassGroupMenu menuType;
    @DatabaseField
    private long classId;
    @DatabaseField
    private String title;
    @DatabaseField
    private String content;
    @DatabaseField
    private long time;
    @DatabaseField
    private int notificationCount;
    @DatabaseField
    private int messageState;
    @DatabaseField
    private String mentionMe;

    private String timeString;

    public GroupMenu() {
    }

    public GroupMenu(ClassGroupMenu menuType, String title) {
        this.menuType = menuType;
        this.title = title;
    }

    public ClassGroupMenu getMenuType() {
        return menuType;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getNotificationCount() {
        return notificationCount;
    }

    public void setNotificationCount(int notificationCount) {
        this.notificationCount = notificationCount;
    }

    public String getTimeString() {
        return timeString;
    }

    public void setTimeString(String timeString) {
        this.timeString = timeString;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GroupMenu)) {
            return false;
        }
        GroupMenu m = (GroupMenu) o;
        return id == m.id && menuType == m.menuType && classId == m.classId && time == m.time
                && notificationCount == m.notificationCount && CheckUtil.isEqual((Object) title, (Object) m.title)
                && CheckUtil.isEqual((Object) content, (Object) m.content)
                && CheckUtil.isEqual((Object) timeString, (Object) m.timeString);
    }

    @Override
    public int hashCode() {
        return (int) id;
    }
}
