package torvafen.android.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 系统库：登录过的用户及当前用户
 */
@DatabaseTable
public class SystemTable {
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private long userId;
    @DatabaseField
    private String sessionKey;
    @DatabaseField
    private boolean active;
    @DatabaseField
    private boolean lastLoginUser;

    public SystemTable() {
    }

    public SystemTable(long userId, String sessionKey) {
        this.userId = userId;
        this.sessionKey = sessionKey;
        this.active = true;
        this.lastLoginUser = true;
    }

    public long getUserId() {
        return userId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setLastLoginUser(boolean lastLoginUser) {
        this.lastLoginUser = lastLoginUser;
    }
}
