/*
 * Wraps ORMLite's create-or-update status with a saved flag. The no-argument form reports no
 * create or update, one changed line and saved true. The copy form copies the status fields and
 * leaves saved false.
 */
package torvafen.android.db;

import com.j256.ormlite.dao.Dao;

/**
 * 数据保存结果类
 *
 * 
 */
public class DataSavedStatus extends Dao.CreateOrUpdateStatus {

    /**
     * 是否保存
     */
    public boolean saved;

    /**
     * 构造
     */
    public DataSavedStatus() {
        super(false, false, 1);

        saved = true;
    }

    /**
     * 构造
     *
     * @param status 保存结果
     */
    public DataSavedStatus(Dao.CreateOrUpdateStatus status) {
        super(status.isCreated(), status.isUpdated(), status.getNumLinesChanged());
    }
}
