package torvafen.android.db.dao;

import com.j256.ormlite.dao.Dao;

import java.util.Collection;

import torvafen.android.db.table.BaseTable;
import torvafen.android.db.table.MsgMenuItem;
import torvafen.android.db.table.SimpleUserModel;
import torvafen.android.libary.utils.CheckUtil;

public class SimpleUserDAO extends BaseDAO {
    private static SimpleUserDAO instance;

    public static SimpleUserDAO getSqlManager() {
        if (instance == null) {
            instance = new SimpleUserDAO();
        }
        return instance;
    }

    private SimpleUserDAO() {
        super(SimpleUserModel.class);
    }

    /**
     * Every write goes through here, so honors are turned into JSON before the row is written.
     */
    private synchronized Dao.CreateOrUpdateStatus saveUser(SimpleUserModel simpleUserModel) {
        simpleUserModel.setHornorsToJson();
        return super.createOrUpdate2(simpleUserModel);
    }

    /**
     * i and j are passed to getItem as menu type and menu id. Returns null when no such menu item
     * exists.
     */
    public final synchronized Dao.CreateOrUpdateStatus createOrUpdateFromMenuItem(int i, long j) {
        MsgMenuItem item = MsgMenuItemDAO.getSqlManager().getItem(i, j);
        return item != null ? saveUser(new SimpleUserModel(item)) : null;
    }

    /**
     * A null or empty collection writes nothing. Each element must be a SimpleUserModel.
     */
    @Override
    public final synchronized void saveAll(Collection collection) {
        if (!CheckUtil.isEmpty(collection)) {
            for (SimpleUserModel model : (Collection<SimpleUserModel>) collection) {
                saveUser(model);
            }
        }
    }

    @Override
    public final Dao.CreateOrUpdateStatus createOrUpdate2(BaseTable baseTable) {
        return saveUser((SimpleUserModel) baseTable);
    }
}
