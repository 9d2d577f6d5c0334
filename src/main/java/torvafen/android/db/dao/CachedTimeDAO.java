/*
 * Stores one timestamp per (cachedType, dataId) pair in CachedTime rows. getTime reads it with a
 * default of 0, setTime updates the existing row or creates one, and clear removes every row.
 * getSqlManager is synchronized, so concurrent first calls share one instance.
 */
package torvafen.android.db.dao;

import android.util.Log;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.List;

import torvafen.android.db.po.CachedType;
import torvafen.android.db.table.CachedTime;

public class CachedTimeDAO extends BaseDAO<CachedTime, Long> {

	private static CachedTimeDAO instance;

	synchronized public static CachedTimeDAO getSqlManager() {
		if (instance == null) {
			instance = new CachedTimeDAO();
		}
		return instance;
	}

	protected CachedTimeDAO() {
		super(CachedTime.class);
	}

	public final  long getTime(CachedType type, long dataId)
	{
        CachedTime cachedTime =findRecord(type, dataId);
		return cachedTime == null ? 0 : cachedTime.getTimeValue();
	}

	/**
	 * Exceptions are swallowed without logging, so callers see a failed lookup the same way as a
	 * missing record.
	 */
	private CachedTime findRecord(CachedType type, long dataId) {
        try
		{
			QueryBuilder<CachedTime, Long> queryBuilder = getDao2().queryBuilder();
			Where<CachedTime, Long> where = queryBuilder.where();
			where.eq("cachedType", type).and().eq("dataId", dataId);
			List<CachedTime> list = getDao2().query(queryBuilder.prepare());
			if (list != null && list.size() > 0)
			{
				return list.get(0);
			}
		} catch (Exception e) {
		}
        return null;
	}
	
	/**
	 * A DeleteBuilder with no where clause deletes every row; failures are silently ignored.
	 */
	public final  void clear()
	{
		try
		{
			DeleteBuilder<CachedTime, Long> deleteBuilder = getDao2().deleteBuilder();
			deleteBuilder.delete();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Finds or creates the record for the pair, then stores the time. For example, setTime(type,
	 * 5, 1000) followed by getTime(type, 5) returns 1000.
	 */
	public final  void setTime(CachedType type, long dataId, long time)
	{
		CachedTime cachedTime = findRecord(type, dataId);
		if (cachedTime == null)
		{
			cachedTime = new CachedTime();
			cachedTime.setCachedType(type);
			cachedTime.setDataId(dataId);
		}
		cachedTime.setTimeValue(time);
		
		try {
            getDao2().createOrUpdate(cachedTime);
		} catch (Exception e) {
            Log.e("UI", "DBException", e);
		}
	}
}
