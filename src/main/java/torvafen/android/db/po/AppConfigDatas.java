package torvafen.android.db.po;

import java.util.List;

import torvafen.android.db.table.AppPermission;

/**
 * 应用配置（功能开关）
 */
public class AppConfigDatas {
    public List<AppPermission> appPermissions;
    public long permissionTime;
    public String shareHost;
}
