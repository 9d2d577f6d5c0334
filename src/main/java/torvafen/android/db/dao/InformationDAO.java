/*
 * Stores one string value per InfoType key, using the ORMLite DAO from BaseDAO through a
 * synchronized lazy singleton. Typed getters parse the stored string and fall back to 0 or false.
 * Setters convert with String.valueOf and insert or update the row.
 */
package torvafen.android.db.dao;

import android.util.Log;

import java.util.List;

import torvafen.android.db.po.InfoType;
import torvafen.android.db.table.Information;

/**
 * key-value 存取值，规定key
 */
public class InformationDAO extends BaseDAO<Information, Long> {
    private static InformationDAO instance;

    protected InformationDAO() {
        super(Information.class);
    }

    public static synchronized InformationDAO getSqlManager() {
        if (instance == null) {
            instance = new InformationDAO();
        }
        return instance;
    }

    /**
     * Returns null both when no row exists and when the lookup failed.
     */
    public final String getValue(InfoType infoType) {
        Information info = findInformation(infoType);
        return info == null ? null : info.getInfoValue();
    }

    /**
     * 取得long类型的KEY，如果数据库没有，则返回0
     */
    public final Long getLongValue(InfoType infoType) {
        // A missing or unparseable value gives 0. For example, a stored "abc" reads as 0, the same
        // as no row.
        String value = getValue(infoType);
        Long lv = 0l;
        if (value != null) {
            try {
                lv = Long.parseLong(value);
            } catch (NumberFormatException e) {
            }
        }
        return lv;
    }

    public final boolean getBooleanValue(InfoType infoType) {
        String value = getValue(infoType);
        boolean ov = false;
        if (value != null) {
            // Boolean.parseBoolean is true only for "true" in any letter case; any other text
            // reads as false.
            ov = Boolean.parseBoolean(value);
        }
        return ov;
    }

    /**
     * Takes the first of possibly several rows with this type. Exceptions are swallowed and read
     * as not found.
     */
    private Information findInformation(InfoType infoType) {
        try {
            List<Information> infos = getDao2().queryForEq("infoType", infoType);
            if (infos != null && infos.size() > 0) {
                return infos.get(0);
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Reuses the existing row so createOrUpdate updates it; otherwise a new row is inserted.
     * Nothing is written when the DAO is unavailable.
     */
    public final void setValue(InfoType infoType, String value) {
        Information info = findInformation(infoType);
        if (info == null) {
            info = new Information();
            info.setInfoType(infoType);
            info.setInfoValue(value);
        } else {
            info.setInfoValue(value);
        }
        try {
            if (getDao2() != null) {
                getDao2().createOrUpdate(info);
            }
        } catch (Exception e) {
            Log.e("UI", "DBException", e);
        }
    }

    /**
     * A null value becomes the text "null", which getLongValue later reads as 0.
     */
    public final void setObjectValue(InfoType type, Object value) {
        setValue(type, String.valueOf(value));
    }

    public final void setLongValue(InfoType type, Long value) {
        setValue(type, String.valueOf(value));
    }
}
