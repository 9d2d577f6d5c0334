/*
 * Caches objects as JSON strings in CachedJsonData rows. saveJson keys a row by groupId, while
 * save, query and getUpdateTime use the row with a given type and groupId 0. Both save paths look
 * up an existing row first, so a write updates that row instead of adding another.
 */
package torvafen.android.db.dao;

import android.util.Log;

import com.j256.ormlite.stmt.QueryBuilder;

import torvafen.android.db.table.CachedJsonData;
import torvafen.android.libary.utils.JsonUtil;

public class CachedJsonDataDAO extends BaseDAO<CachedJsonData, Long> {
	private static CachedJsonDataDAO instance;
	private CachedJsonDataDAO(){
		super(CachedJsonData.class);
	}
	
	public static CachedJsonDataDAO getSqlManager() {
		if (instance == null) {
			instance = new CachedJsonDataDAO();
		}
		return instance;
	}
	
	/**
	 * A null obj is ignored. The row is matched by groupId alone, so saving a different type under
	 * the same groupId overwrites the earlier row and its type. Unlike save, updateTime is not set
	 * here.
	 */
	public final <T> void saveJson(T obj, CachedJsonData.CachedJsonDataType type, long groupId){
		if (obj != null)
		{
			CachedJsonData data = findByGroupId(groupId);
			if (data == null)
			{
				data = new CachedJsonData();
				data.setGroupId(groupId);
			}
			data.setJsonData(JsonUtil.toJson(obj));
			data.setType(type);
			createOrUpdate2(data);
		}
	}

	/**
	 * First row with this groupId, or null when none exists or the query throws.
	 */
	public final CachedJsonData findByGroupId(long groupId){
		CachedJsonData data = null;
		try 
		{
			QueryBuilder<CachedJsonData, Long> builder = getDao2().queryBuilder();
			builder.where().eq("groupId",groupId );
			data = builder.queryForFirst();
		} catch (Exception e) {
			Log.e("UI", "sql error", e);
		}
		return data;
	}

	/**
	 * The one row kept for a type that no groupId keys (groupId 0); null when none.
	 */
	public final CachedJsonData query(CachedJsonData.CachedJsonDataType type) {
		try {
			return getDao2().queryBuilder().where().eq("type", type).and().eq("groupId", 0).queryForFirst();
		} catch (Exception e) {
			Log.e("UI", "sql error", e);
			return null;
		}
	}

	/**
	 * Reuses the row that query finds; a new row gets only its type set here. The current millis
	 * go into updateTime, which getUpdateTime later reports.
	 */
	public final <T> void save(T obj, CachedJsonData.CachedJsonDataType type) {
		CachedJsonData data = query(type);
		if (data == null) {
			data = new CachedJsonData();
			data.setType(type);
		}
		data.setJsonData(JsonUtil.toJson(obj));
		data.setUpdateTime(System.currentTimeMillis());
		createOrUpdate2(data);
	}

	/** When the type's row was last saved; 0 when there is none. */
	public final long getUpdateTime(CachedJsonData.CachedJsonDataType type) {
		CachedJsonData data = query(type);
		return data == null ? 0 : data.getUpdateTime();
	}
}
