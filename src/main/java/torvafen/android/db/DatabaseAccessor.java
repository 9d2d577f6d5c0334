/*
 * Gives global static access to the current user's SqlManager and a Messager used to post
 * notifications. Constructing an instance registers it as the singleton and stores the messager.
 * getSqlManager lazily restores the user from the active system table.
 */
package torvafen.android.db;

import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.table.SystemTable;
import torvafen.android.libary.types.Messager;

/**
 * 数据库访问入口
 * 
 */
public class DatabaseAccessor {

	/** 数据库管理实例 */
	private static SqlManager sqlManager;
	/** 消息管理 */
	private static Messager messager;
	/** 数据库访问实例 */
	private static DatabaseAccessor instance;

	/**
	 * 构造
	 *
	 * @param messager
	 */
	public DatabaseAccessor(Messager messager) {
		DatabaseAccessor.messager = messager;
		instance = this;
	}

	/**
	 * 获取数据库访问实例
	 *
	 * @return
	 */
	public static DatabaseAccessor getInstance() {
		return instance;
	}

	/**
	 * 初始化用户
	 *
	 * @param userId
	 */
	public static void initUser(long userId) {
		sqlManager = DBManager.getSqlManager(userId);
		LoginResultDAO.getSqlManager();
		// Runs after the user's database is open, because both LoginResultDAO calls read from it.
		LoginResultDAO.restoreCurrentClass();
	}

	/**
	 * 释放用户
	 */
	public static void releaseUser() {
		sqlManager = null;
	}

	/**
	 * 获取数据库管理
	 *
	 * @return
	 */
	public static SqlManager getSqlManager() {
		// Returns null when no user has been initialized and the system table has no active row.
		if (sqlManager == null) {
			SystemTable table = DBManager.getSysSqlManager().getActiveTable();
			if (table != null) {
				initUser(table.getUserId());
			}
		}
		return DatabaseAccessor.sqlManager;
	}

	/**
	 * 发送消息
	 *
	 * @param what
	 */
	public static void notify(int what) {
		// Does nothing until a DatabaseAccessor has been constructed with a messager.
		if (messager != null) {
			messager.sendMessage(what, 0, 0, null);
		}
	}
}
