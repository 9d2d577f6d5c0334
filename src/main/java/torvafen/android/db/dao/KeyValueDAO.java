/*
 * Maps string keys to string values through the ORMLite DAO from BaseDAO. putValue stores the
 * string as given, while getValue passes it to JsonUtil.toObject. A value that will be read back
 * as an object therefore needs to be JSON for the requested class.
 */
package torvafen.android.db.dao;

import android.util.Log;

import java.util.List;

import torvafen.android.db.table.KeyValueTable;
import torvafen.android.libary.utils.JsonUtil;

/**
 * 纯KEY-VALUE存储，可以存对象，效率稍差
 */
public class KeyValueDAO extends BaseDAO<KeyValueTable, Long> {
    private static KeyValueDAO instance;

    protected KeyValueDAO() {
        super(KeyValueTable.class);
    }

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance.
     */
    public static synchronized KeyValueDAO getSqlManager() {
        instance = instance != null ? instance : new KeyValueDAO();
        return instance;
    }

    /**
     * 取得对象值
     */
    public final <T> T getValue(String key, Class<T> clazz) {
        KeyValueTable keyValueTable = findEntry(key);
        String jsonValue = keyValueTable == null ? null : keyValueTable.getValue();
        // Returns null when the key is absent or its stored value is null, and skips JSON parsing
        // in that case.
        return jsonValue != null ? JsonUtil.<T>toObject(jsonValue, clazz) : null;
    }

    /**
     * Takes the first row whose key matches. Query errors are swallowed and read as not found.
     */
    private KeyValueTable findEntry(String key) {
        try {
            List<KeyValueTable> infos = getDao2().queryForEq("key", key);
            if (infos != null && infos.size() > 0) {
                return infos.get(0);
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Updates the existing row for the key, or inserts a new one. Nothing is written when the DAO
     * is unavailable.
     */
    public final void putValue(String key, String value) {
        KeyValueTable info = findEntry(key);
        if (info == null) {
            info = new KeyValueTable();
            info.setKey(key);
            info.setValue(value);
        } else {
            info.setValue(value);
        }
        try {
            if (getDao2() != null) {
                getDao2().createOrUpdate(info);
            }
        } catch (Exception e) {
            Log.e("UI", "DBException", e);
        }
    }
}
