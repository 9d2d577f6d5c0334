/*
 * Keeps a single cached borrow record: saving first clears the table, then stores the new entity
 * through the base createOrUpdate2.
 */
package torvafen.android.db.dao;

import com.j256.ormlite.dao.Dao;

import torvafen.android.db.table.PicBookBorrowData;

public class BorrowPicBookDAO extends BaseDAO<PicBookBorrowData, Long> {
	private static BorrowPicBookDAO instance;
	private BorrowPicBookDAO(){
		super(PicBookBorrowData.class);
	}
	public static BorrowPicBookDAO getSqlManager() {
		if (instance == null) {
			instance = new BorrowPicBookDAO();
		}
		return instance;
	}
	
	/**只缓存一条数据*/
	@Override
	public final Dao.CreateOrUpdateStatus createOrUpdate2(PicBookBorrowData entity) {
		// Runs even for a null entity, so a null save empties the table and returns null.
		deleteAll();
		return super.createOrUpdate2(entity);
	}

}
