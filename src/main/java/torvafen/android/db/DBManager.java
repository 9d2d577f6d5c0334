/*
 * Keeps process-wide static handles to two databases: one per-user SqlManager and one shared
 * SysSqlManager. init must run first to record the context and the system database name; both
 * getters throw IllegalStateException if the context has since been collected. Only one user
 * database is open at a time, and close drops both so the next get call reopens them.
 */
package torvafen.android.db;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * 数据库帮助类
 *
 */
public class DBManager {

    /** 用户管理数据库 */
    private static SqlManager sqlManager;

    /** 用户当前使用用户信息缓存数据库 */
    private static SysSqlManager sysSqlManager;

    /** 上下文 */
    private static WeakReference<Context> contextRef;

    /** 用户ID */
    private static long userId;

    /** 数据库名称 */
    private static String databaseName;

    /**
     * 初始化数据库
     *
     * @param context 上下文
     * @param databaseName 数据库名称
     */
    public static void init(Context context, String databaseName) {
        DBManager.databaseName = databaseName;
        // Holds the context weakly, so the getters fail once it has been collected.
        DBManager.contextRef = new WeakReference<Context>(context);
    }

    /**
     * 获取用户数据库管理库对象
     *
     * @param userId
     * @return
     */
    public static SqlManager getSqlManager(long userId) {
        // Caches one manager per user. For example, with user 7 open, a call for user 7 returns
        // the same object, while a call for user 9 closes 7's database and opens 9's.
        if (DBManager.sqlManager != null) {
            if (DBManager.userId == userId) {
                return DBManager.sqlManager;
            } else if (DBManager.sqlManager != null) {
                DBManager.sqlManager.close();
                DBManager.sqlManager = null;
            }
        }
        if (DBManager.contextRef.get() == null) {
            throw new IllegalStateException("you must set context before you use database helper.");
        }
        // userId is recorded only after a successful open, so a failed open leaves no stale cache.
        DBManager.sqlManager = SqlManager.getInstance(contextRef.get(), userId);
        DBManager.userId = userId;
        return DBManager.sqlManager;
    }

    /**
     * 获取缓存库对象
     *
     * @return
     */
    public static SysSqlManager getSysSqlManager() {
        // Opened once, on first use, and then reused until close.
        if (DBManager.sysSqlManager == null) {
            if (DBManager.contextRef.get() == null) {
                throw new IllegalStateException("you must set context before you use database helper.");
            }
            DBManager.sysSqlManager = SysSqlManager.getInstance(contextRef.get(), databaseName);
        }
        return DBManager.sysSqlManager;
    }

    /**
     * 关闭数据库连接
     */
    public static void close() {
        if (DBManager.sqlManager != null) {
            DBManager.sqlManager.close();
            DBManager.sqlManager = null;
        }
        if (DBManager.sysSqlManager != null) {
            DBManager.sysSqlManager.close();
            DBManager.sysSqlManager = null;
        }
    }
}
