package torvafen.android.db.po;

/**
 * 数据缓存的key
 */
public enum CachedType {
    /** 权限更新时间 */
    Time_Permission,
    /** 推送更新时间 */
    Time_PushActivity,
    /** 同步总更新时间 */
    Time_SyncData,
    /** 班级动态菜单 */
    Time_ClassGroupMenu,
    Time_ChatNew,
    /** 用户消息数据更新时间 */
    Time_UserMessage
}
