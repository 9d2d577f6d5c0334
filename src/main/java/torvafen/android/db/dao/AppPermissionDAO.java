/*
 * Looks up per-school permission rows to decide whether a class menu is shown or may be opened. A
 * lazily created singleton reuses the BaseDAO Dao for AppPermission. Both hideClosedMenu and
 * isMenuOpen resolve the class's school through LoginResultDAO, then call findPermission with the
 * menu keyword and that school id. A row with open == 0 counts as closed, and a missing row leaves
 * the menu open.
 */
package torvafen.android.db.dao;

import android.util.Log;

import com.j256.ormlite.stmt.Where;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.db.po.classmoment.ClassGroupMenu;
import torvafen.android.db.po.relation.SimpleClassModel;
import torvafen.android.db.table.AppPermission;
import torvafen.android.db.table.GroupMenu;
import torvafen.android.libary.types.Uris;

public class AppPermissionDAO extends BaseDAO<AppPermission, Long> {

	private static AppPermissionDAO instance;
	private AppPermissionDAO(){
		super(AppPermission.class);
	}
	
	/**
	 * Creates the single instance on the first call and returns it afterwards.
	 */
	public static AppPermissionDAO getSqlManager() {
		if (instance == null) {
			instance = new AppPermissionDAO();
		}
		return instance;
	}
	/** Every stored permission row; empty when the query fails (the error is logged). */
	public final List<AppPermission> getAll() {
		try {
			return getDao2().queryForAll();
		} catch (Exception e) {
			Log.e("UI", "sql error", e);
			return new ArrayList<AppPermission>();
		}
	}

	/**
	 * Returns the first row that matches both keyword and schoolId, or null when none matches or
	 * the query throws; the error is only logged.
	 */
	private AppPermission findPermission(ClassGroupMenu keyword, long schoolId){
		AppPermission permission = null;
		try 
		{
			Where<AppPermission, Long> where = getDao2().queryBuilder().where();
			where.eq("keyword", keyword).and().eq("schoolId", schoolId);
			List<AppPermission> list = where.query();
			if (list != null && list.size() > 0)
			{
				permission = list.get(0);
			}
		} catch (Exception e) {
			Log.e("UI", "sql error", e);
		}
		return permission;
	}
	
	/**
	 * Returns true unless the current class's school has a row for this menu type with open == 0;
	 * PEER_CHAT rows never hide. When a menu is hidden, its notification count is zeroed and
	 * persisted through GroupMenuDAO. An unknown class leaves the menu visible.
	 */
	public final boolean hideClosedMenu(GroupMenu menu){
		boolean visible = true;
		long classId = Uris.getCurrentClass();
		LoginResultDAO loginResultDAO = LoginResultDAO.getSqlManager();
		SimpleClassModel classModel = loginResultDAO.getClassModel(classId);
		if (classModel != null)
		{
			ClassGroupMenu keyword = menu.getMenuType();
			AppPermission permission = findPermission(keyword, classModel.getSchoolId());
			if (permission != null && permission.getKeyword() != ClassGroupMenu.PEER_CHAT && permission.getOpen() == 0)
			{
				visible = false;
				menu.setNotificationCount(0);
				GroupMenuDAO.getSqlManager().createOrUpdate2(menu);
			}
		}
		return visible;
	}
	
	
	/**
	 * Unlike hideClosedMenu, an unknown class gives false. A known class with no row gives true, a
	 * row with open = 0 gives false, and open = 1 gives true.
	 */
	public final boolean isMenuOpen(ClassGroupMenu keyword, long classId)
	{
		LoginResultDAO loginResultDAO = LoginResultDAO.getSqlManager();
		SimpleClassModel classModel = loginResultDAO.getClassModel(classId);
		if (classModel != null)
		{
			AppPermission permission = findPermission(keyword, classModel.getSchoolId());
			return permission == null || permission.getOpen() != 0;
		}
		return false;
	}
}
