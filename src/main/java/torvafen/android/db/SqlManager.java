/*
 * Opens and upgrades one SQLite database per user through ORMLite, holding a single shared helper
 * instance until close() clears it. onCreate builds every table, and onUpgrade either drops and
 * rebuilds them or runs ordered, version-gated schema and data migrations inside one transaction
 * on the raw database. executeRawSql runs each ALTER or UPDATE so that a failing statement is
 * logged and the upgrade continues. initClassMenus seeds the default GroupMenu rows for a class,
 * plus one school-wide food menu, using resource strings resolved through the stored context.
 */
package torvafen.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import torvafen.android.db.dao.ChatMsgDAO;
import torvafen.android.db.dao.InformationDAO;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.dao.MsgMenuItemDAO;
import torvafen.android.db.dao.SimpleUserDAO;
import torvafen.android.db.po.InfoType;
import torvafen.android.db.po.classmoment.ClassGroupMenu;
import torvafen.android.db.po.login.LoginResult;
import torvafen.android.db.po.relation.SimpleClassModel;
import torvafen.android.db.table.AppPermission;
import torvafen.android.db.table.BaseMessageTable;
import torvafen.android.db.table.CachedJsonData;
import torvafen.android.db.table.CachedTime;
import torvafen.android.db.table.ChatMessage;
import torvafen.android.db.table.ChildDynamicData;
import torvafen.android.db.table.ChildRecordPicture;
import torvafen.android.db.table.GroupMenu;
import torvafen.android.db.table.Information;
import torvafen.android.db.table.KeyValueTable;
import torvafen.android.db.table.MsgMenuItem;
import torvafen.android.db.table.ParentLivelistData;
import torvafen.android.db.table.PicBookBorrowData;
import torvafen.android.db.table.ReadedContentData;
import torvafen.android.db.table.SchoolActivity;
import torvafen.android.db.table.SimpleUserModel;
import torvafen.android.db.table.TeacherBorrowMenuData;
import torvafen.android.db.table.TeacherLivelistData;
import torvafen.android.db.table.UserAttentionData;
import torvafen.android.db.table.UserMessage;
import torvafen.android.libary.R;
import torvafen.android.libary.types.UrisServerDefine;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.CheckUtil;

/**
 * sqlite 管理类
 */
public class SqlManager extends OrmLiteSqliteOpenHelper {
    /**
     * Kept only so createMenu can resolve menu titles from string resources.
     */
    private Context appContext;
    /**
     * Shared helper returned by getInstance; close() resets it so the next getInstance opens a
     * fresh helper.
     */
    private static SqlManager instance = null;

    /**
     * The version passed to the superclass is the target of onUpgrade; adding a migration means
     * raising it and adding a matching "oldVersion < N" step.
     */
    private SqlManager(Context context, String userName) {
        super(context, userName, null, 132);
        appContext = context;
    }

    /**
     * Only the first call after creation or close() uses its arguments; later calls return the
     * existing helper, even for a different userId.
     */
    public static synchronized SqlManager getInstance(Context context,
                                                      long userId) {
        if (instance == null) {
            // The third argument already begins with an underscore, so userId 42 yields "42_" +
            // server address + "__db.db", one database file per user and server.
            instance = new SqlManager(context, String.format(Locale.CHINA,
                    "%d_%s_%s", userId, UrisServerDefine.DEFAULT_SERVER_ADDR,
                    "_db.db"));
        }
        return instance;
    }

    /**
     * Creates all twenty tables with createTableIfNotExists, so it is safe to call again after the
     * partial drops in onUpgrade; the first exception skips the remaining tables and the
     * creation-time record, and is only logged.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource,
                    ChildRecordPicture.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    GroupMenu.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    ChatMessage.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    AppPermission.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    Information.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    SchoolActivity.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    UserAttentionData.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    CachedTime.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    CachedJsonData.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    SimpleUserModel.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    LoginResult.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    PicBookBorrowData.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    TeacherBorrowMenuData.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    ParentLivelistData.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    TeacherLivelistData.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    ReadedContentData.class);
            TableUtils.createTableIfNotExists(connectionSource,
            		ChildDynamicData.class);
            TableUtils.createTableIfNotExists(connectionSource,
            		KeyValueTable.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    UserMessage.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    MsgMenuItem.class);
            // 记录Database创建时间
            InformationDAO.getSqlManager().setLongValue(InfoType.DB_CREATE_TIME, System.currentTimeMillis());
        } catch (Exception e) {
            // Failures are swallowed here, so callers of onCreate, including onUpgrade, never see
            // them.
            Log.i("UI", "Unable to create datbases", e);
        }
    }

    /**
     * Versions below 111 are wiped and rebuilt; from 111 upward, every step whose threshold
     * exceeds oldVersion runs in ascending order, so a database at 119 gets the 120, 121, 122, 124
     * through 127, 130, 131 and 132 steps.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                          int oldVersion, int newVersion) {
        if (oldVersion != newVersion) {
            try {
                boolean rebuild = false;
                // For example, oldVersion 110 takes the rebuild path and loses all stored rows,
                // while 111 keeps its data and migrates.
                if (oldVersion < 111) {
                    // 低于重建最小版本时，删除并重建所有表
                    rebuild = true;
                }
                if (rebuild) {
                    // The true argument tells ORMLite to ignore drop errors, such as a missing
                    // table; the list mirrors the tables created in onCreate.
                    try {
                        TableUtils.dropTable(connectionSource,
                                ChildRecordPicture.class, true);
                        TableUtils.dropTable(connectionSource, GroupMenu.class,
                            true);
                        TableUtils.dropTable(connectionSource,
                                ChatMessage.class, true);
                        TableUtils.dropTable(connectionSource,
                                AppPermission.class, true);
                        TableUtils.dropTable(connectionSource,
                                Information.class, true);
                        TableUtils.dropTable(connectionSource,
                                SchoolActivity.class, true);
                        TableUtils.dropTable(connectionSource,
                                UserAttentionData.class, true);
                        TableUtils.dropTable(connectionSource,
                                CachedTime.class, true);
                        TableUtils.dropTable(connectionSource,
                                CachedJsonData.class, true);
                        TableUtils.dropTable(connectionSource,
                                SimpleUserModel.class, true);
                        TableUtils.dropTable(connectionSource, LoginResult.class,
                            true);
                        TableUtils.dropTable(connectionSource,
                                PicBookBorrowData.class, true);
                        TableUtils.dropTable(connectionSource,
                                TeacherBorrowMenuData.class, true);
                        TableUtils.dropTable(connectionSource,
                                ParentLivelistData.class, true);
                        TableUtils.dropTable(connectionSource,
                                TeacherLivelistData.class, true);
                        TableUtils.dropTable(connectionSource,
                                ReadedContentData.class, true);
                        TableUtils.dropTable(connectionSource,
                        		ChildDynamicData.class, true);
                        TableUtils.dropTable(connectionSource,
                        		KeyValueTable.class, true);
                        TableUtils.dropTable(connectionSource,
                        		UserMessage.class, true);
                        TableUtils.dropTable(connectionSource,
                        		MsgMenuItem.class, true);
                    } catch (Exception e) {
                        Log.e("UI", "Unable to create datbases", e);
                    }
                    // Recreates every table with the current schema, so none of the migration
                    // steps below are needed on this path.
                    onCreate(database, connectionSource);
                } else { // 不需要重建的，进行数据迁移
                    // All migration steps share one transaction on database, committed at the end of
                    // this branch.
                    database.beginTransaction();
                    try {
                    // Each step must stay idempotent enough to tolerate partial earlier runs,
                    // because executeRawSql only logs failures, such as adding a column that
                    // already exists.
                    if (oldVersion < 112) {
                        String sql = "ALTER TABLE `ChatMessage` ADD COLUMN "
                                + "readed BOOLEAN;";
                        executeRawSql(ChatMessage.class, sql);
                        sql = "UPDATE `groupmenu` set title = '绘本阅读' where title = '绘本借阅';";
                        executeRawSql(GroupMenu.class, sql);
                    }

                    // Set when LoginResult is created here with the current schema, so the 122
                    // step must not add familyProfileJson a second time.
                    boolean justCreateCachedJson = false;
                    if (oldVersion < 113) {
                        justCreateCachedJson = true;
                        TableUtils.createTableIfNotExists(connectionSource,
                                CachedJsonData.class);
                        TableUtils.createTableIfNotExists(connectionSource,
                                SimpleUserModel.class);
                        TableUtils.createTableIfNotExists(connectionSource,
                                LoginResult.class);
                    }

                    if (oldVersion < 115) {
                        String sql = "ALTER TABLE `UserAttentionData` ADD COLUMN "
                                + "levelCount INTEGER;";
                        executeRawSql(UserAttentionData.class, sql);
                    }
                    // Example: from 115, the table is created here with its count column, and the
                    // 118 step skips its ALTER; from 116 or 117 the table exists without count, so
                    // the ALTER runs.
                    boolean justCreatePicBook = false;
                    if (oldVersion < 116) {
                        justCreatePicBook = true;
                        TableUtils.createTableIfNotExists(connectionSource,
                                PicBookBorrowData.class);
                    }
                    if (oldVersion < 117) {
                        TableUtils.createTableIfNotExists(connectionSource,
                                TeacherBorrowMenuData.class);
                    }
                    // Set when ParentLivelistData is created fresh, so the 121 step does not add
                    // status and fromTime columns that the new table already has.
                    boolean justCreatedTeacherLiveList = false;
                    if (oldVersion < 118) {
                        justCreatedTeacherLiveList = true;
                        TableUtils.createTableIfNotExists(connectionSource,
                                ParentLivelistData.class);
                        TableUtils.createTableIfNotExists(connectionSource,
                                TeacherLivelistData.class);
                        if (!justCreatePicBook) {
                            String sql = "ALTER TABLE `PicBookBorrowData` ADD COLUMN "
                                    + "count INTEGER;";
                            executeRawSql(PicBookBorrowData.class, sql);
                        }
                    }
                    if (oldVersion < 120) {
                        String sql = "ALTER TABLE `UserAttentionData` ADD COLUMN "
                                + "attentionSyncTime LONG;";
                        executeRawSql(UserAttentionData.class, sql);
                        sql = "ALTER TABLE `UserAttentionData` ADD COLUMN "
                                + "picture VARCHAR;";
                        executeRawSql(UserAttentionData.class, sql);
                        sql = "ALTER TABLE `UserAttentionData` ADD COLUMN "
                                + "needNewTip BOOLEAN;";
                        executeRawSql(UserAttentionData.class, sql);
                    }
                    // From 118 to 120 the table exists without these columns, so they are added;
                    // from below 118 it was just created with them.
                    if (oldVersion < 121 && !justCreatedTeacherLiveList) {
                        String sql = "ALTER TABLE `ParentLivelistData` ADD COLUMN "
                                + "status INTEGER;";
                        executeRawSql(ParentLivelistData.class, sql);
                        sql = "ALTER TABLE `ParentLivelistData` ADD COLUMN "
                                + "fromTime VARCHAR;";
                        executeRawSql(ParentLivelistData.class, sql);
                    }
                    if (oldVersion < 122 && !justCreateCachedJson) {
                        String sql = "ALTER TABLE `LoginResult` ADD COLUMN "
                                + "familyProfileJson VARCHAR;";
                        executeRawSql(LoginResult.class, sql);
                    }
                    if (oldVersion < 124) {
                        String sql = "ALTER TABLE `ChatMessage` ADD COLUMN "
                                + "metionMe BOOLEAN;";
                        executeRawSql(ChatMessage.class, sql);
                        sql = "ALTER TABLE `GroupMenu` ADD COLUMN "
                                + "messageState INTEGER;";
                        executeRawSql(GroupMenu.class, sql);
                        sql = "ALTER TABLE `GroupMenu` ADD COLUMN "
                                + "mentionMe VARCHAR;";
                        executeRawSql(GroupMenu.class, sql);
                    }
                    // Plain table additions need no flags because createTableIfNotExists does
                    // nothing when the table exists.
                    if (oldVersion < 125) {
                        TableUtils.createTableIfNotExists(connectionSource,
                                ReadedContentData.class);
                    }
                    if (oldVersion < 126) {
                        TableUtils.createTableIfNotExists(connectionSource,
                                ChildDynamicData.class);
                    }
                    if (oldVersion < 127) {
                        TableUtils.createTableIfNotExists(connectionSource,
                        		KeyValueTable.class);
                    }
                    // Version 130 moves chat from receiver-based rows to menu-based rows: new
                    // tables and columns, removal of chat-type GroupMenu rows, a rebuilt
                    // CachedJsonData and a data migration into MsgMenuItem.
                    if (oldVersion < 130) {
                        TableUtils.createTableIfNotExists(connectionSource,
                        		UserMessage.class);
                        TableUtils.createTableIfNotExists(connectionSource,
                        		MsgMenuItem.class);
                        //更改聊天消息表
                        String sql = "ALTER TABLE `ChatMessage` ADD COLUMN "
                                + "menuId LONG;";
                        executeRawSql(ChatMessage.class, sql);
                        sql = "ALTER TABLE `ChatMessage` ADD COLUMN "
                                + "msgType INTEGER;";
                        executeRawSql(ChatMessage.class, sql);
                        sql = "ALTER TABLE `ChatMessage` ADD COLUMN "
                                + "additional VARCHAR;";
                        executeRawSql(ChatMessage.class, sql);
                        //本地文件路径
                        sql = "ALTER TABLE `ChatMessage` ADD COLUMN "
                                + "localVideoPath VARCHAR;";
                        executeRawSql(ChatMessage.class, sql);
                        sql = "ALTER TABLE `ChatMessage` ADD COLUMN "
                                + "localImagePath VARCHAR;";
                        executeRawSql(ChatMessage.class, sql);
                        //荣誉信息
                        sql = "ALTER TABLE `SimpleUserModel` ADD COLUMN "
                                + "honorsJson VARCHAR;";
                        executeRawSql(SimpleUserModel.class, sql);
						// 清除聊天类型的GroupMenu
						try {
							// Deletes GroupMenu rows of the peer, class-group and teacher-group
							// chat types; any failure here is ignored silently and the upgrade
							// continues.
							DeleteBuilder<GroupMenu, ?> deleteBuilder = getDao(GroupMenu.class).deleteBuilder();
							Where<GroupMenu, ?> where = deleteBuilder.where();
							where.in("menuType", ClassGroupMenu.PEER_CHAT, ClassGroupMenu.CLASS_GROUP, ClassGroupMenu.TEACHER_GROUP);
							deleteBuilder.delete();
						} catch (Exception e) {
						}
						// 重建CachedJsonData表
						try {
							// Dropping and recreating discards all cached JSON rows, regardless of
							// the earlier create at version 113.
							TableUtils.dropTable(connectionSource, CachedJsonData.class, true);
						} catch (Exception e) {
							Log.e("UI", "Unable to create datbases", e);
						}
						try {
							TableUtils.createTableIfNotExists(connectionSource, CachedJsonData.class);
						} catch (Exception e) {
							Log.e("UI", "Unable to create datbases", e);
						}
						try {
							// 将带receiverId的ChatMessage迁移到menuId字段上
							final Dao<ChatMessage, Object> chatMsgDao = getDao(ChatMessage.class);
							final QueryBuilder<ChatMessage, Object> chatMsgQB = chatMsgDao.queryBuilder();
							Where<ChatMessage, Object> chatMsgWhere = chatMsgQB.where();
							chatMsgWhere.gt("receiverId", 0);
							chatMsgQB.orderBy("sendTime", true);
							final List<ChatMessage> list = chatMsgQB.query();

							if (!CheckUtil.isEmpty(list)) {
								// The whole rewrite is handed to runBatch as one callable; an
								// exception inside it reaches the catch below and is only logged.
								ChatMsgDAO.getSqlManager().runBatch(new Callable<Boolean>() {
									@Override
									public Boolean call() throws Exception {
										// Keyed by peerId; since messages arrive oldest first,
										// each later message overwrites the entry, leaving every
										// menu item with its newest message text and time.
										Map<Long, MsgMenuItem> menuItemMap = new HashMap<>();
										for (ChatMessage chatMessage : list) {
											final int receiverType = chatMessage.getReceiverType();
											final long peerId = chatMessage.getPeerId();

											// 1、更新ChatMessage
											chatMessage.setMenuId(peerId);
											// receiverType 1, 2 and 3 map to class group, teacher
											// group and one-to-one chat types; any other value
											// becomes 0, and peerId becomes the menuId.
											chatMessage.setMsgType(
														receiverType == 1 ? BaseMessageTable.MsgTypeEnum.CLASSGROUPCHAT.getValue() :
													   (receiverType == 2 ? BaseMessageTable.MsgTypeEnum.TEACHERGROUPCHAT.getValue() :
													   (receiverType == 3 ? BaseMessageTable.MsgTypeEnum.P2PCHAT.getValue() : 0)));
											// Zeroing receiverId takes the row out of the
											// receiverId > 0 selection, so it will not be picked
											// up again by that query.
											chatMessage.setReceiverId(0);
											chatMessage.setReceiverType(0);
											chatMessage.setPeerId(0);
											chatMsgDao.update(chatMessage);

											// 2、生成显示文本
											final String message = ChatMsgDAO.buildDisplayText(chatMessage);

											// 3、更新MsgMenuItem
											if (receiverType == 1) {
												// A class not found among the stored login data
												// produces no menu item, though the message itself
												// is still updated.
												final SimpleClassModel simpleClassModel = LoginResultDAO.getSqlManager().findClassModel(peerId);
												if (simpleClassModel != null) {
													// 班级群聊
													menuItemMap.put(peerId, new MsgMenuItem(peerId,
															"/files/msgMenu/8/8.png",
															simpleClassModel.getClassName() + " 班级群",
															chatMessage.getMsgType(), message, chatMessage.getSendTime()));
												}
											} else if (receiverType == 2) {
												// 老师群聊
												menuItemMap.put(peerId, new MsgMenuItem(peerId,
														"/files/msgMenu/9/9.png",
														"老师群",
														chatMessage.getMsgType(), message, chatMessage.getSendTime()));
											} else if (receiverType == 3) {
												// 一对一聊天
												final SimpleUserModel simpleUserModel = (SimpleUserModel) SimpleUserDAO.getSqlManager().getById(peerId);
												// One-to-one menus take their picture and name from
												// the stored user; an unknown peer gets no menu
												// item.
												if (simpleUserModel != null) {
													menuItemMap.put(peerId, new MsgMenuItem(peerId,
															simpleUserModel.getUserPicture(),
															simpleUserModel.getUserName(),
															chatMessage.getMsgType(), message, chatMessage.getSendTime()));
												}
											}
										}

										// Skips the merge when no message produced a menu item.
										if (!menuItemMap.isEmpty()) {
											MsgMenuItemDAO.getSqlManager().merge(menuItemMap.values(), false);
										}
										return true;
									}
								});
							}

						} catch (Exception e) {
							Log.e("UI", "Unable to migrate chat messages", e);
						}
                    }
                    // The DEFAULT 0 clause fills existing rows, so older menu items read as not
                    // pinned instead of null.
                    if (oldVersion < 131) {
                        // 草稿
                        String sql = "ALTER TABLE `MsgMenuItem` ADD COLUMN "
                                + "draft VARCHAR;";
                        executeRawSql(MsgMenuItem.class, sql);
                        // 置顶
                        sql = "ALTER TABLE `MsgMenuItem` ADD COLUMN "
                                + "top BOOLEAN DEFAULT 0;";
                        executeRawSql(MsgMenuItem.class, sql);
                    }
                    if (oldVersion < 132) {
                        // 语音消息是否读过的标志，true表示读过，false表示没读过，默认false
                        String sql = "ALTER TABLE `ChatMessage` ADD COLUMN "
                                + "audioReaded BOOLEAN DEFAULT 0;";
                        executeRawSql(ChatMessage.class, sql);
                    }

                    // Reached only if no step above threw; an exception from a table creation
                    // skips this, and endTransaction then rolls back all steps in this branch.
                    database.setTransactionSuccessful();
                    } finally {
                    // Runs on every path, so the transaction begun above is always closed,
                    // committed only when marked successful.
                    database.endTransaction();
                    }
                }
            } catch (Exception e) {
                // Any exception in either branch ends here after logging, leaving the version
                // change to proceed without it propagating.
                Log.e("UI", "Unable to create datbases", e);
            }
        }

    }

    /**
     * Catches Throwable so that one bad statement, such as adding an existing column, logs the
     * failing SQL and lets the caller run its next step.
     */
    private void executeRawSql(Class<?> t, String sql) {
        try {
            @SuppressWarnings("unchecked")
            Dao<Object, Object> dao = (Dao<Object, Object>) getDao(t);
            dao.executeRaw(sql);
        } catch (Throwable e) {
            Log.e("UI",
                    "error occur while exec sql:" + sql, e);
        }
    }

    /**
     * 初始化班级的默认消息菜单，班级已有菜单时不处理
     *
     */
    public synchronized void initClassMenus(long classId) {
        // Ids of zero or below are ignored, and any class with at least one stored menu is left
        // unchanged.
        if (classId <= 0) return;

        // If getDao fails, groupDao stays null and the list stays empty; the later calls on
        // groupDao then fail inside their own catch blocks and are logged.
        Dao<GroupMenu, Object> groupDao = null;
        List<GroupMenu> groupMenus = new ArrayList<GroupMenu>();
        try {
            groupDao = getDao(GroupMenu.class);
            // 当前班级所有群消息列表，可能为空
            groupMenus = groupDao.queryForEq("classId",classId);
            if (!CheckUtil.isEmpty(groupMenus))
                return;
        } catch (Exception e) {
        }

        // Used as the time value of each new class menu and decremented per menu, giving distinct
        // non-positive times in creation order.
        long groupId = -1;

        List<GroupMenu> initMenuList = new ArrayList<GroupMenu>();

        GroupMenu classNoticeMenu = createMenu(ClassGroupMenu.CLASS_NOTICE,
                R.string.group_title_class_notice);
        initMenuList.add(classNoticeMenu);

        GroupMenu weekSummaryMenu = createMenu(ClassGroupMenu.WEEK_SUMMARY,
                R.string.group_title_weeksummary);
        initMenuList.add(weekSummaryMenu);

        GroupMenu classCourseMenu = createMenu(ClassGroupMenu.CLASS_COURSE,
                R.string.group_title_class_course);
        initMenuList.add(classCourseMenu);

        GroupMenu classAlbumMenu = createMenu(ClassGroupMenu.CLASS_ALBUM,
                R.string.group_title_class_album);
        initMenuList.add(classAlbumMenu);

        GroupMenu classPeopleMenu = createMenu(ClassGroupMenu.CLASS_MEMBER,
                R.string.group_title_class_member);
        initMenuList.add(classPeopleMenu);

        // The attendance menu is added only in the parent build, so parents get six class menus
        // and teachers five.
        if (VersionDefine.isParentVersion()) { // 老师不显示考勤圈
            GroupMenu attendanceMenu = createMenu(ClassGroupMenu.ATTENDANCE,
                    R.string.group_title_class_attendance);
            initMenuList.add(attendanceMenu);
        }

        try {
            // The school food menu is shared by all classes, so it is created only when no row of
            // that type exists yet.
            List<GroupMenu> sdList = groupDao.queryForEq("menuType", ClassGroupMenu.SCHOOL_FOOD);
            if (sdList != null && sdList.size() == 0) {
                GroupMenu sdMenu = createMenu(ClassGroupMenu.SCHOOL_FOOD,
                        R.string.group_title_school_food);
                // It takes time 0, and groupId stays at -1, so the class menus start below it.
                sdMenu.setTime(0);
                // A classId of -1 marks the row as belonging to the school rather than one class.
                sdMenu.setClassId(-1);      // 特殊处理，表示学校
                getDao(GroupMenu.class).create(sdMenu);
            } else {
                // Reached when the food menu already exists or the query returned null; class
                // menus then start at time 0.
                groupId = 0;
            }
        } catch (Exception e) {
            Log.e("UI", "sql exception, ", e);
            // A query or create failure is logged, and numbering still starts at 0.
            groupId = 0;
        }

        // Example in the parent build with no food menu yet: the six menus get times -1 through
        // -6; if the food menu already exists, they get 0 through -5.
        for (GroupMenu initMenu : initMenuList) {
            boolean contains = false;
            // Skips any menu type already stored for this class.
            for (GroupMenu menu : groupMenus) {
                if (menu.getMenuType() == initMenu.getMenuType()) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                initMenu.setTime(groupId);
                initMenu.setClassId(classId);
                groupId--;

                try {
                    // Each row is created on its own, so one failure is logged and the remaining
                    // menus are still inserted.
                    groupDao.create(initMenu);
                } catch (Exception e) {
                    Log.e("UI", "sql exception, ", e);
                }
            }
        }
    }

    /**
     * Builds an unsaved GroupMenu whose title is the resolved string resource; the caller sets
     * time and class id before saving.
     */
    private GroupMenu createMenu(ClassGroupMenu menu, int resId) {
        String title;
        title = appContext.getString(resId);
        GroupMenu chatMenu = new GroupMenu(menu, title);
        return chatMenu;
    }

    /**
     * Clearing the instance after closing lets the next getInstance open a helper for whichever
     * user is then given.
     */
    @Override
    public void close() {
        super.close();
        /**
         * 单例置null
         */
        instance = null;
    }

}
