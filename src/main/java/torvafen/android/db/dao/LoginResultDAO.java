/*
 * Keeps the logged-in state (user profile, children, classes) as one LoginResult row with id 1,
 * cached in a static volatile field. Every write goes through persistLoginResult, which normalizes
 * the object, saves it, clears the cache and initializes menus for each class. Readers build on
 * getLoginResult: children sorted by id, the current child remembered under LAST_SELECTED_CHILD,
 * and class models whose active flag follows Uris.getCurrentClass. setCurrentClass checks a
 * requested class against the stored list and records the choice in both Uris and InformationDAO.
 */
package torvafen.android.db.dao;

import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import torvafen.android.db.DatabaseAccessor;
import torvafen.android.db.po.InfoType;
import torvafen.android.db.po.login.LoginResult;
import torvafen.android.db.po.relation.SimpleClassModel;
import torvafen.android.db.table.BaseTable;
import torvafen.android.db.table.ChildProfile;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.CheckUtil;

public class LoginResultDAO extends BaseDAO {
    private static LoginResultDAO instance;

    /**
     * Routes generic saves through persistLoginResult so they get the same normalization. That
     * method calls super.createOrUpdate2 directly, which avoids recursing back here.
     */
    @Override
    public final Dao.CreateOrUpdateStatus createOrUpdate2(BaseTable table) {
        return persistLoginResult((LoginResult) table);
    }

    public static synchronized LoginResultDAO getSqlManager() {
        if (instance == null) {
            instance = new LoginResultDAO();
        }
        return instance;
    }

    public static LoginResultDAO getInstance() {
        return getSqlManager();
    }

    /**
     * A null value means the next getLoginResult reloads row 1. The field is cleared after every
     * persist, so readers then get a fresh object from the database.
     */
    private static volatile LoginResult cachedResult;

    private LoginResultDAO() {
        super(LoginResult.class);
    }

    /**
     * 获得登录返回值
     */
    public final synchronized LoginResult getLoginResult() {
        // Row 1 is loaded once and then served from the cache. A missing row leaves the cache
        // null, so the query is retried on each call. Exceptions return null.
        try {
            if (cachedResult == null) {
                cachedResult = getDao2() == null ? null : (LoginResult) getDao2().queryForId(1L);
            }
            return cachedResult;
        } catch (Exception e) {
            return null;
        }
    }

    public final synchronized void clearCache() {
        cachedResult = null;
    }

    /**
     * Replaces the profile only when none is stored or the ids match; a profile with a different
     * id is ignored.
     */
    public final synchronized void updateUserProfile(UserProfile up) {
        LoginResult result = getLoginResult();
        if (result != null) {
            if (result.getUserProfile() == null) {
                result.setUserProfile(up);
                persistLoginResult(result);
            } else if (result.getUserProfile().getId() == up.getId()) {
                result.setUserProfile(up);
                persistLoginResult(result);
            }
        }
    }

    public final UserProfile getUserProfile() {
        LoginResult result = getLoginResult();
        return result != null && result.getUserProfile() != null ? result.getUserProfile() : null;
    }

    public final long getUserId() {
        UserProfile up = getUserProfile();
        // Returns 0 when there is no login result or no profile.
        return up == null ? 0L : up.getId();
    }

    /**
     * An incoming result without a profile inherits the stored one, so a partial response does not
     * erase the user.
     */
    public final synchronized void saveLoginResult(LoginResult loginResult) {
        LoginResult currentLoginResult = getLoginResult();
        if (currentLoginResult == null) {
            persistLoginResult(loginResult);
        } else {
            if (loginResult.getUserProfile() == null) {
                loginResult.setUserProfile(currentLoginResult.getUserProfile());
            }
            persistLoginResult(loginResult);
        }
    }

    public final synchronized Dao.CreateOrUpdateStatus persistLoginResult(LoginResult loginResult) {
        // Classes are removed before saving in the parent version. That also keeps the class-menu
        // loop below from running.
        if (VersionDefine.isParentVersion()) {
            // 监护人版，不能存放班级信息
            loginResult.setClasses(null);
        }
        // 所有需要更新标记的都需要标记起来
        ChildDynamicDataDAO.getSqlManager().markHasUpdate(loginResult.getChildren());
        if (loginResult.getUserProfile() != null) {
            loginResult.setAccount(loginResult.getUserProfile().getAccount());
        }
        // Forcing id 1 makes every save overwrite the single row that getLoginResult reads with
        // queryForId(1L).
        loginResult.setId(1L);// IMPORTANT!!!, 全局唯一
        loginResult.setupJsonValue();
        Dao.CreateOrUpdateStatus createOrUpdate = super.createOrUpdate2(loginResult);
        // Cleared after the write, so objects fetched earlier are stale copies and the next read
        // reloads.
        clearCache();
        List<SimpleClassModel> classModels = loginResult.getClasses();
        if (classModels != null) {
            for (SimpleClassModel simpleClassModel : classModels) {
                DatabaseAccessor.getSqlManager().initClassMenus(simpleClassModel.getClassId());
            }
        }
        return createOrUpdate;
    }

    /**
     * Linear search through the sorted children. Returns null when there are no children or the id
     * is absent.
     */
    public final ChildProfile getChildProfile(long childId) {
        List<ChildProfile> profiles = getChildren();
        if (profiles != null) {
            for (ChildProfile profile : profiles) {
                if (profile.getId() == childId) {
                    return profile;
                }
            }
        }
        return null;
    }

    /**
     * Changes the matching profile inside the cached list, saves, and broadcasts. An unknown child
     * id changes nothing.
     */
    public final synchronized void updateRecordCover(long childId, String recordCover) {
        LoginResult result = getLoginResult();
        if (result != null) {
            ArrayList<ChildProfile> profiles = getChildren();
            if (profiles != null) {
                for (ChildProfile profile : profiles) {
                    if (profile.getId() == childId) {
                        profile.setRecordCover(recordCover);
                        result.setChildren(profiles);
                        persistLoginResult(result);
                        if (DatabaseAccessor.getInstance() != null) {
                            DatabaseAccessor.notify(Msg.BL.BL_CHILD_PROFILE_UPDATE);
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * A profile with a known id replaces the old one at the same position; a new id is appended.
     * When isSchoolChanged is true, the stored profile's classId is copied onto the incoming one.
     */
    public final synchronized void saveChild(ChildProfile childProfile, boolean isSchoolChanged) {
        LoginResult result = getLoginResult();
        if (result != null) {
            ArrayList<ChildProfile> profiles = getChildren();
            if (profiles == null) {
                profiles = new ArrayList<ChildProfile>();
            }
            int index = -1;
            for (ChildProfile cp : profiles) {
                if (cp.getId() == childProfile.getId()) {
                    if (isSchoolChanged) {
                        //老的classId保存起来
                        childProfile.setClassId(cp.getClassId());
                    }
                    // 覆盖之前
                    index = profiles.indexOf(cp);
                    break;
                }
            }
            if (index != -1) {
                // 有的话，就覆盖
                profiles.remove(index);
                profiles.add(index, childProfile);
            } else {
                profiles.add(childProfile);
            }
            result.setChildren(profiles);
            persistLoginResult(result);
            if (DatabaseAccessor.getInstance() != null) {
                DatabaseAccessor.notify(Msg.BL.BL_CHILD_PROFILE_UPDATE);
            }
        }
    }

    /**
     * Sorts the stored list in place, ascending by id. Returns null rather than an empty list when
     * there is no result or no children.
     */
    public final ArrayList<ChildProfile> getChildren() {
        LoginResult result = getLoginResult();
        if (result != null) {
            ArrayList<ChildProfile> profiles = result.getChildren();
            if (!CheckUtil.isEmpty(profiles)) {
                // 按ID升序排
                Collections.sort(profiles, new Comparator<Object>() {
                    @Override
                    public int compare(Object cp1, Object cp2) {
                        return (((ChildProfile) cp1).getId() > ((ChildProfile) cp2)
                                .getId()) ? 1 : (((ChildProfile) cp1).getId() == ((ChildProfile) cp2)
                                .getId()) ? 0 : -1;
                    }
                });
                return profiles;
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * With no stored selection the id reads as 0, which usually matches no child. The lowest-id
     * child is then picked and saved as the selection.
     */
    public final ChildProfile getCurrentChild() {
        long cid = InformationDAO.getSqlManager().getLongValue(InfoType.LAST_SELECTED_CHILD);
        ChildProfile profile = getChildProfile(cid);
        if (profile == null) {
            List<ChildProfile> children = getChildren();
            if (!CheckUtil.isEmpty(children)) {
                profile = children.get(0);
                InformationDAO.getSqlManager().setLongValue(InfoType.LAST_SELECTED_CHILD, profile.getId());
            } else {
                profile = null;
            }
        }
        return profile;
    }

    public static void setCurrentChildId(long childId) {
        InformationDAO.getSqlManager().setLongValue(InfoType.LAST_SELECTED_CHILD, childId);
    }

    /**
     * 一个班级中所有的孩子
     */
    public final List<ChildProfile> getChildrenInClass(long classId) {
        // Returns null when there are no children at all, and an empty list when none belong to
        // the class.
        List<ChildProfile> all = getChildren();
        List<ChildProfile> inClass = null;
        if (all != null) {
            inClass = new ArrayList<ChildProfile>();
            for (ChildProfile childProfile : all) {
                if (childProfile.getClassId() == classId) {
                    inClass.add(childProfile);
                }
            }
        }
        return inClass;
    }

    /**
     * 班级外面的孩子们的名字，中间以"、"分隔
     */
    public final String getNamesOutsideClass() {
        // 筛选班级外面的孩子
        List<ChildProfile> outside = new ArrayList<ChildProfile>();
        List<ChildProfile> all = getChildren();
        if (all != null) {
            for (ChildProfile childProfile : all) {
                if (!childProfile.isInClass()) {
                    outside.add(childProfile);
                }
            }
        }
        // Joins the names with "、", so children A and B give "A、B". Returns an empty string when
        // every child is in a class.
        String nameString = "";
        for (ChildProfile childProfile : outside) {
            if (CheckUtil.isEmpty(nameString)) {
                nameString = childProfile.getDisplayName();
            } else {
                nameString += "、" + childProfile.getDisplayName();
            }
        }
        return nameString;
    }

    public final List<SimpleClassModel> getClasses() {
        LoginResult result = getLoginResult();
        return result != null ? result.getClasses() : null;
    }

    public final SimpleClassModel getClassModel(long classId) {
        List<SimpleClassModel> classes = getClasses();
        if (classes != null) {
            for (SimpleClassModel simpleClassModel : classes) {
                if (simpleClassModel.getClassId() == classId) {
                    return simpleClassModel;
                }
            }
        }
        return null;
    }

    public final long getCurrentSchoolId() {
        SimpleClassModel sc = getClassModel(Uris.getCurrentClass());
        // Returns 0 when the current class is not in the stored list.
        return sc != null ? sc.getSchoolId() : 0;
    }

    /**
     * Resets the active flag on every class object in the cached list. Only the current class can
     * be marked active, and only when exceptCurrent is false. Returns null when there is no class
     * list.
     */
    public final List<SimpleClassModel> getClassModels(boolean exceptCurrent) {
        List<SimpleClassModel> classes = getClasses();
        List<SimpleClassModel> res = new ArrayList<SimpleClassModel>();
        if (classes != null) {
            for (SimpleClassModel s : classes) {
                s.setActive(false);
                if (s.getClassId() != Uris.getCurrentClass()) {
                    res.add(s);
                } else {
                    if (!exceptCurrent) {
                        // 当前班级，置为active
                        s.setActive(true);
                        res.add(s);
                    }
                }
            }
        } else {
            res = null;
        }
        return res;
    }

    public final SimpleClassModel findClassModel(long classId) {
        List<SimpleClassModel> classModels = getClasses();
        if (classModels != null) {
            for (SimpleClassModel simpleClassModel : classModels) {
                if (simpleClassModel.getClassId() == classId) {
                    return simpleClassModel;
                }
            }
        }
        return null;
    }

    /**
     * A stored id of 0 or an unknown id falls back to the first class in setCurrentClass.
     */
    public static void restoreCurrentClass() {
        long classId = InformationDAO.getSqlManager().getLongValue(InfoType.CURRENT_CLASS);
        setCurrentClass(classId);
    }

    /**
     * 设置当前班级
     *
     * @param classId 提供的班级，有效就设置
     * @return 返回一个与设置值不同的值，说明该班级无效，需要重新选择
     */
    public static long setCurrentClass(long classId) {
        // An unknown id falls back to the first class, and an empty class list gives 0. For
        // example, with classes 7 and 9 a request for 5 stores and returns 7. Without a login
        // result, 0 is returned and neither Uris nor the stored value changes.
        LoginResult result = getSqlManager().getLoginResult();
        if (result != null) {
            List<SimpleClassModel> classes = result.getClasses();
            if (!CheckUtil.isEmpty(classes)) {
                boolean classExists = false;
                long firstClassId = 0;
                for (SimpleClassModel c : classes) {
                    if (firstClassId == 0) {
                        firstClassId = c.getClassId();
                    }
                    if (c.getClassId() == classId) {
                        classExists = true;
                        break;
                    }
                }
                // 取第一个班
                if (!classExists) {
                    classId = firstClassId;
                }
            } else {
                classId = 0;
            }
            Uris.setCurrentClass(classId);
            InformationDAO.getSqlManager().setLongValue(InfoType.CURRENT_CLASS, classId);
            if (DatabaseAccessor.getInstance() != null) {
                DatabaseAccessor.notify(Msg.BL.BL_ACTIVE_CLASS_CHANGED);
            }
        } else {
            classId = 0;
        }
        return classId;
    }
}
