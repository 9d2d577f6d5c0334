/*
 * Generic ORMLite-backed base for table DAOs; each subclass passes its entity class to the
 * constructor. getDao2 fetches the Dao for that class from the SqlManager held by DatabaseAccessor
 * on every call. The data operations catch any exception, log it with tag "UI", and return null or
 * nothing, so callers see failure as an empty result rather than an exception. When no SqlManager
 * exists getDao2 returns null. Methods that use it unchecked then fail inside their try and take
 * the logged-error path, while getById and queryOrdered check for null first.
 */
package torvafen.android.db.dao;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

import torvafen.android.db.DataSavedStatus;
import torvafen.android.db.DatabaseAccessor;
import torvafen.android.db.SqlManager;
import torvafen.android.db.table.BaseTable;
import torvafen.android.libary.utils.CheckUtil;

public class BaseDAO<T extends BaseTable, ID> {
    private Class<T> entityClass;

    protected BaseDAO(Class<T> entityClass) {
        this.entityClass = entityClass;
    }

    /**
     * Returns null when no SqlManager is available; otherwise asks it for the Dao bound to this
     * DAO's entity class.
     */
    protected final Dao<T, ID> getDao2() throws Exception {
        return getSqlManager() == null ? null : getSqlManager().getDao(entityClass);
    }

    /**
     * Logs which of the two lookups came up empty and returns null in either case.
     */
    private static SqlManager getSqlManager() {
        SqlManager sqlManager = null;
        if (DatabaseAccessor.getInstance() == null) {
            Log.i("UI", "BaseDAO getSqlManager DatabaseAccessor.getInstance() is null.");
        } else {
            sqlManager = DatabaseAccessor.getSqlManager();
            if (sqlManager == null) {
                Log.i("UI", "BaseDAO getSqlManager sqlManager is null.");
            }
        }

        return sqlManager;
    }

    /**
     * Runs the callable through ORMLite's callBatchTasks and returns its result, or null if
     * anything throws.
     */
    public final <CT> CT runBatch(Callable<CT> callable) {
		try {
			return getDao2().callBatchTasks(callable);
		} catch (Exception e) {
			Log.e("UI", "sql error", e);
		}
		return null;
	}
    
    /**
     * Inserts or updates by id; returns null for a null entity or on failure. BorrowPicBookDAO and
     * ChatMsgDAO override this, and save and saveAll route through it.
     */
    public  Dao.CreateOrUpdateStatus createOrUpdate2(T entity) {
		try {
			if (entity != null) {
				return getDao2().createOrUpdate(entity);
			}
		} catch (Exception e) {
			Log.e("UI", "sql error", e);
		}
		return null;
	}
    
    /**
     * Deletes the row when the entity reports isDeleted, otherwise inserts or updates it; a null
     * entity does nothing.
     */
    public final void saveOrDelete(T entity) {
		try {
			if (entity != null) {
				if (entity.isDeleted()) {
					getDao2().delete(entity);
				} else {
					getDao2().createOrUpdate(entity);
				}
			}
		} catch (Exception e) {
			Log.e("UI", "sql error", e);
		}
	}
    /**
     * Null when createOrUpdate2 returned null, so a null entity and a failed write look the same
     * to the caller.
     */
    public DataSavedStatus save(T entity) {
        Dao.CreateOrUpdateStatus status = createOrUpdate2(entity);
        return status == null ? null : new DataSavedStatus(status);
    }

    /**
     * Saves entities one at a time with no shared transaction; a failing entity is logged and the
     * rest are still written.
     */
    public void saveAll(Collection<T> collection) {
		if (!CheckUtil.isEmpty(collection)) {
			for (T entity : collection) {
				createOrUpdate2(entity);
			}
		}
	}
    
    public final void updateEntity(T entity) {
		try {
			if (entity != null) {
				getDao2().update(entity);
			}
		} catch (Exception e) {
			Log.e("UI", "sql error", e);
		}
	}
    
    /**
     * Inserts only when no row with the entity's id exists; an existing row is left untouched.
     */
    public void createIfAbsent(T entity) {
		try {
			if (entity != null) {
				getDao2().createIfNotExists(entity);
			}
		} catch (Exception e) {
			Log.e("UI", "sql error", e);
		}
	}
    
    /**
     * Checks getDao2 first, so a missing database yields null without logging an error.
     */
    public final T getById(ID id) {
		T entity = null;
		try {
			if (getDao2() != null) {
				entity = getDao2().queryForId(id);
			}
		} catch (Exception e) {
			Log.e("UI", "sql error", e);
		}
		return entity;
	}
    
    
	
	/**
	 * A null fieldName leaves the query unordered; ascOrDesc true sorts ascending. Returns null
	 * when the database is missing or the query fails.
	 */
	final List<T> queryOrdered(String fieldName, boolean ascOrDesc){
		List<T> list =  null;
		try {
			if (getDao2() != null) {
				QueryBuilder<T, ID> builder = getDao2().queryBuilder();
				if (fieldName != null)
				{
					builder.orderBy(fieldName, ascOrDesc);
				}
				list = getDao2().query(builder.prepare());
			}
		} catch (Exception e) {
			Log.e("UI", "sql error", e);
		}
		return list;
	}

    /**
     * Loads every row, then deletes that list in one call.
     */
    public final void deleteAll() {
		try {
			getDao2().delete(getDao2().queryForAll());
		} catch (Exception e) {
			Log.e("UI", "sql error", e);
		}
	}
    
    public  final void deleteEntity(T entity) {
		try {
			getDao2().delete(entity);
		} catch (Exception e) {
			Log.e("UI", "sql error", e);
		}
	}
	
    public final void deleteById2(ID id) {
		try {
			getDao2().deleteById(id);
		} catch (Exception e) {
			Log.e("UI", "sql error", e);
		}
	}

}
