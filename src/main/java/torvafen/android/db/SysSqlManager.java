/*
 * Manages a small system database holding one SystemTable row per user, recording which user is
 * active and which logged in most recently. The single helper is reference counted: every
 * getInstance increments the count, and close() only really closes once the count reaches zero.
 * The static helpers rewrite the flags so that a login marks one row active, and a logout turns
 * the active row into the last-login row.
 */
package torvafen.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import torvafen.android.db.table.SystemTable;

public class SysSqlManager extends OrmLiteSqliteOpenHelper {
	private static SysSqlManager instance = null;
	/**
	 * Cached lazily by getSystemDao and reset when the helper is really closed.
	 */
	private Dao<SystemTable, Long> systemDao = null;
	/**
	 * Counts getInstance calls not yet matched by close(), so shared users do not close the
	 * database under each other.
	 */
	private static final AtomicInteger refCount = new AtomicInteger();
	private SysSqlManager(Context context, String userName) {
		// The version 45 is passed to the superclass; any version change drops and recreates
		// SystemTable, losing all stored users.
		super(context, userName +"wwfacesys.db", null, 45);
	}
	
	public static synchronized SysSqlManager getInstance(Context context, String userName) {
		if (instance == null) {
			instance = new SysSqlManager(context, userName);
		}
		// Incremented on every call, including those returning an existing instance, so each call
		// needs exactly one matching close().
		refCount.incrementAndGet();
		return instance;
	}
	
	@Override
	public void onCreate(SQLiteDatabase arg0, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, SystemTable.class);
		} catch (Exception e) {
			Log.e("UI", "Unable to create datbases", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase arg0, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			// 升级时重建数据表
			TableUtils.dropTable(connectionSource, SystemTable.class, true);
			onCreate(arg0, connectionSource);
		} catch (Exception e) {
			Log.e("UI", "Unable to create datbases", e);
		}
	}
	
	/**
	 * On a getDao failure, the error is logged and null is returned; callers then fail inside
	 * their own try blocks and log there.
	 */
	private Dao<SystemTable, Long> getSystemDao() {
		try {
			if (systemDao == null) {
				systemDao = getDao(SystemTable.class);
			}
		} catch (Exception e) {
			Log.e("UI", "sql exception, ", e);
		}
		return systemDao;
	}
	
	/**
	 * Returns null when no row is active or when more than one is, so callers get a user only when
	 * the active flag is unambiguous.
	 */
	public final SystemTable getActiveTable() {
		try {
			List<SystemTable> systemList = getSystemDao().queryForEq("active", true);
			if (systemList != null && systemList.size() == 1) {
				return systemList.get(0);
			}
		} catch (Exception e) {
			Log.e("UI", "sql exception, ", e);
		}
		return null;
	}

	/**
	 * 保存最近登录用户信息
	 * @param userId 用户id
	 * @param sessionKey 保存的session
	 */
	public static void saveActiveUser(long userId, String sessionKey) {
		try {
			/*
			 * 清除所有的active和lastLoginUser标志，本次登陆用户设置为true
			 */
			UpdateBuilder<SystemTable, Long> updateBuilder = DBManager.getSysSqlManager().getSystemDao().updateBuilder();
			updateBuilder.updateColumnValue("active", false);
			updateBuilder.updateColumnValue("lastLoginUser", false);
			updateBuilder.update();

			List<SystemTable> list = DBManager.getSysSqlManager().getSystemDao().queryForEq("userId", userId);
			// A user seen for the first time gets a new row; otherwise the first matching row is
			// updated with the new session and both flags set.
			if (list == null || list.size() == 0) {
				SystemTable systemTable = new SystemTable(userId, sessionKey);
				DBManager.getSysSqlManager().getSystemDao().create(systemTable);
			} else {
				SystemTable systemTable = list.get(0);
				systemTable.setActive(true);
				systemTable.setLastLoginUser(true);
				systemTable.setSessionKey(sessionKey);
				DBManager.getSysSqlManager().getSystemDao().update(systemTable);
			}
		} catch (Exception e) {
			Log.e("UI", "sql error", e);
		}
	}

	/**
	 * 清除当前用户的active标志，并标记为最近登录用户
	 */
	public static void clearActiveUsers() {
		try {
			// Only rows that are currently active are changed: they lose active and become
			// lastLoginUser, while other rows keep their flags.
			UpdateBuilder<SystemTable, Long> updateBuilder = DBManager.getSysSqlManager().getSystemDao().updateBuilder();
			updateBuilder.updateColumnValue("active", false);
			updateBuilder.updateColumnValue("lastLoginUser", true);
			Where<SystemTable, Long> where = updateBuilder.where();
			where.eq("active", true);
			updateBuilder.update();
		} catch (Exception e) {
			Log.e("UI", "sql error", e);
		}
	}

	@Override
	public void close() {
		// Locks on the class, like getInstance, so a close cannot race with a new getInstance
		// while the count falls to zero.
		synchronized (SysSqlManager.class) {
			if (refCount.decrementAndGet() == 0) {
				super.close();
				systemDao = null;
				instance = null;
			}
		}
	}
}
