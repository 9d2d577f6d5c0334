package torvafen.android.db.dao;

import java.util.Collection;

import torvafen.android.db.table.SchoolActivity;

public class SchoolActivityDAO extends BaseDAO<SchoolActivity, Long> {

    private SchoolActivityDAO() {
        super(SchoolActivity.class);
    }

    /**
     * Saving replaces the whole table: every stored activity is deleted first.
     */
    @Override
    public final void saveAll(Collection<SchoolActivity> collection) {
        deleteAll();
        super.saveAll(collection);
    }
}
