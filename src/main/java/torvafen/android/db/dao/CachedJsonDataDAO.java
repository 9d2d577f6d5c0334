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
	 * One row per groupId: an existing row is overwritten, type included, so different types
	 * sharing a groupId replace each other. A null obj is ignored.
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
	 * Null when nothing matches or the query fails.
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

}
