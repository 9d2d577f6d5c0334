/*
 * Keeps per-class menu rows (type, content, time, notification count) and derives unread totals
 * and latest activity times from them. Rows with classId -1 are shared by every class: saveMenus
 * routes school food there, and reads can OR them in. saveMenu only updates rows that already
 * exist and never inserts. A stored count of -1 marks a menu as already notified; sums ignore it,
 * and saveMenu treats it as 0. Writes broadcast the main-tab tip and group-menu update messages,
 * and saveMenu debounces them on the main thread.
 */
package torvafen.android.db.dao;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import torvafen.android.db.DatabaseAccessor;
import torvafen.android.db.po.InfoType;
import torvafen.android.db.po.classmoment.ClassGroupMenu;
import torvafen.android.db.po.classmoment.ClassMomentMenu;
import torvafen.android.db.po.relation.SimpleClassModel;
import torvafen.android.db.table.GroupMenu;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.utils.CheckUtil;

public class GroupMenuDAO extends BaseDAO<GroupMenu, Long> {
    private static GroupMenuDAO instance;

    /**
     * Lazy singleton without synchronization. The first call deletes every PICTURE_BOOK row. If
     * that delete fails, the error is logged and the instance is still returned.
     */
    public static GroupMenuDAO getSqlManager() {
        if (instance == null) {
            instance = new GroupMenuDAO();
            try {
                DeleteBuilder<GroupMenu, Long> db = instance.getDao2().deleteBuilder();
                Where<GroupMenu, Long> delWhere = db.where();
                // 清理绘本菜单数据
                delWhere.eq("menuType", ClassGroupMenu.PICTURE_BOOK);
                db.delete();
            } catch (Exception e) {
                Log.e("UI", "sql error", e);
            }
        }
        return instance;
    }


    private GroupMenuDAO() {
        super(GroupMenu.class);
    }

    /**
     * Returns the class's rows newest first, adding the classId -1 rows when isShowSchoolFood is
     * true. An unavailable DAO or a query error yields an empty list rather than null, so callers
     * can iterate without checks.
     */
    public final List<GroupMenu> getMenus(long classId, boolean isShowSchoolFood) {
        List<GroupMenu> classGroupMenuList;
        try {
            if (getDao2() == null) {
                return new ArrayList<GroupMenu>();
            }
            QueryBuilder<GroupMenu, Long> queryBuilder = getDao2().queryBuilder();
            queryBuilder.orderBy("time", false);
            Where<GroupMenu, Long> where = queryBuilder.where();
            if (isShowSchoolFood) {
                where.eq("classId", classId).or().eq("classId", -1);
            } else {
                where.eq("classId", classId);
            }
            classGroupMenuList = queryBuilder.query();
        } catch (Exception e) {
            Log.e("UI", "sql error", e);
            classGroupMenuList = new ArrayList<GroupMenu>();
        }
        return classGroupMenuList;
    }

    /**
     * getClassModels(true) drops the current class, so this total covers only the other classes.
     * Passing false to getNotificationCount leaves the shared -1 rows out of each class's count.
     */
    public final int getTotalNotificationCount() {
        List<SimpleClassModel> classes = LoginResultDAO.getSqlManager().getClassModels(true);
        int count = 0;
        if (!CheckUtil.isEmpty(classes)) {
            for (SimpleClassModel c : classes) {
                int cnt = getNotificationCount(c.getClassId(), false);
                if (cnt > 0) {
                    count += cnt;
                }
            }
        }
        return count;
    }

    /**
     * includeActive is forwarded as getClassModels' exceptCurrent, so true leaves the current
     * class out. Returns null when the login result has no class list.
     */
    public final List<SimpleClassModel> getClassesWithCounts(boolean includeActive) {
        List<SimpleClassModel> classes = LoginResultDAO.getSqlManager().getClassModels(includeActive);
        if (!CheckUtil.isEmpty(classes)) {
            for (SimpleClassModel c : classes) {
                int count = getNotificationCount(c.getClassId(), false);
                c.setMsgCount(count);
            }
        }
        return classes;
    }

    /**
     * Only positive counts are added, so -1 markers never lower the total. For example, rows with
     * 3, -1 and 2 give 5.
     */
    public final int getNotificationCount(long classId, boolean initWithSchoolCountCheck) {
        int count = 0;
        List<GroupMenu> menus = getMenus(classId, initWithSchoolCountCheck);
        for (GroupMenu groupMenu : menus) {
            int c = groupMenu.getNotificationCount();
            if (c > 0) {
                count += c;
            }
        }
        return count;
    }

    private static void notifyMenuChanged() {
        DatabaseAccessor.notify(Msg.BL.BL_MAIN_TAB_TIP);
        DatabaseAccessor.notify(Msg.BL.BL_GROUP_MENU_UPDATE);
    }

    /**
     * Sets every positive count to -1 instead of 0, which marks those rows as seen. Listeners are
     * notified immediately, with no debounce.
     */
    public final void markAllNotified() {
        try {
            UpdateBuilder<GroupMenu, Long> builder = getDao2().updateBuilder();
            Where<GroupMenu, Long> where = builder.where();
            where.gt("notificationCount", 0);
            builder.updateColumnValue("notificationCount", -1);
            builder.update();
            notifyMenuChanged();
        } catch (Exception e) {
            Log.e("UI", "sql error", e);
        }
    }

    /**
     * When classId >= 0, the first row of this type for the class or for -1 is updated; otherwise
     * any row of the type is. A negative input count is clamped to 0. If no row matches, nothing
     * is written, but the notification is still scheduled.
     */
    public final void saveMenu(ClassGroupMenu menuType, long classId, String notification, long time, int notificationCount, boolean accumulate) {
        try {
            if (notificationCount < 0) {
                notificationCount = 0;
            }
            Where<GroupMenu, Long> where = getDao2().queryBuilder().where();
            if (classId >= 0) {
                where.and(where.or(where.eq("classId", classId), where.eq("classId", -1)), where.eq("menuType", menuType));
            } else {
                where.eq("menuType", menuType);
            }
            GroupMenu dbGroupMenu = where.queryForFirst();
            if (dbGroupMenu != null) {
                // Treating a stored -1 as 0 in memory makes accumulation and the equality check
                // below work from 0. For example, stored -1 plus incoming 3 with accumulate gives
                // 3.
                if (dbGroupMenu.getNotificationCount() < 0) {
                    dbGroupMenu.setNotificationCount(0);
                }
                if (accumulate) {
                    // 使得新数据立即累计到数据库中后，可立即显示
                    notificationCount += dbGroupMenu.getNotificationCount();
                }
                // The count compared here is the final one, after accumulation. With accumulate
                // and an incoming 0, an unchanged content and time therefore skips the write.
                if (CheckUtil.isEqual((Object) dbGroupMenu.getContent(), (Object) notification)
                        && time == dbGroupMenu.getTime()
                        && notificationCount == dbGroupMenu.getNotificationCount()) {
                    // 全部相等的话就不更新数据库了
                    return;
                }
                // A null notification keeps the stored content.
                if (notification != null) {
                    dbGroupMenu.setContent(notification);
                }
                if (notificationCount >= 0) {
                    if (time >= 0) {
                        // getLongValue returns 0 when the creation time was never stored, so then
                        // any positive time updates the count. An older time only moves the row's
                        // time and keeps its count.
                        long now = InformationDAO.getSqlManager().getLongValue(InfoType.DB_CREATE_TIME);
                        if (time > now) {  // 时间比数据库创建时间晚才增加数量显示
                            dbGroupMenu.setNotificationCount(notificationCount);
                        }
                        dbGroupMenu.setTime(time);
                    } else if (time < 0) {
                        dbGroupMenu.setNotificationCount(notificationCount);
                    }
                }
                getDao2().update(dbGroupMenu);
            }
            // Dropping pending callbacks means a burst of saves within 500 ms produces a single
            // pair of broadcasts.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyMenuChanged();
                }
            }, 500);
        } catch (Exception e) {
            Log.e("UI", "sql error", e);
        }
    }

    /**
     * Bound to the main looper, so the debounced broadcasts always run on the UI thread whatever
     * thread called saveMenu.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Entries with a null momentType are skipped. SCHOOL_FOOD is forced onto classId -1, and every
     * save accumulates into the stored count.
     */
    public final void saveMenus(Collection<ClassMomentMenu> menus) {
        if (!CheckUtil.isEmpty(menus)) {
            for (ClassMomentMenu menu : menus) {
                if (menu.momentType != null) {
                    long cid = menu.classId;
                    if (ClassGroupMenu.SCHOOL_FOOD == menu.momentType) {
                        cid = -1;
                    }
                    saveMenu(menu.momentType, cid, menu.content, menu.updateTime, menu.count, true);
                }
            }
        }
    }

    /**
     * Returns the newest time among the six listed menu types for the class or the shared rows.
     * Returns 0 when nothing matches or the query throws.
     */
    public final long getLatestTime(long classId) {
        // 该班级最新时间
        try {
            Object[] visibleMenuTypes = {
                    ClassGroupMenu.CLASS_ALBUM,
                    ClassGroupMenu.CLASS_NOTICE,
                    ClassGroupMenu.SCHOOL_FOOD,
                    ClassGroupMenu.CLASS_COURSE,
                    ClassGroupMenu.WEEK_SUMMARY,
                    ClassGroupMenu.CLASS_MEMBER};
            QueryBuilder<GroupMenu, Long> db = getDao2().queryBuilder();
            db.where().eq("classId", classId).or().eq("classId", -1).and().in("menuType", visibleMenuTypes);
            db.orderBy("time", false);
            GroupMenu menu = db.queryForFirst();
            if (menu != null) {
                return menu.getTime();
            }
        } catch (Exception e) {
        }
        return 0;
    }
}
