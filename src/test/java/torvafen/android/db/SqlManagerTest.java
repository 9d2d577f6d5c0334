package torvafen.android.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import torvafen.android.db.dao.MsgMenuItemDAO;
import torvafen.android.db.table.Information;
import torvafen.android.db.table.MsgMenuItem;
import torvafen.android.libary.types.UrisServerDefine;
import torvafen.android.module.base.ModuleContainerImpl;
import torvafen.android.modules.BLModule;

/** The per-user database: its schema on first open, the upgrade steps from an older file, and its first open beside a write. */
@RunWith(RobolectricTestRunner.class)
public class SqlManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        DBManager.close();
    }

    private static Set<String> names(SQLiteDatabase db, String sql, String column) {
        Set<String> out = new HashSet<>();
        Cursor c = db.rawQuery(sql, null);
        while (c.moveToNext()) {
            out.add(c.getString(c.getColumnIndex(column)));
        }
        c.close();
        return out;
    }

    @Test
    public void newUserGetsEveryTable() {
        SQLiteDatabase db = DBManager.getSqlManager(41).getWritableDatabase();
        Set<String> tables = names(db, "SELECT name FROM sqlite_master WHERE type = 'table'", "name");
        for (String t : new String[] {"ChatMessage", "GroupMenu", "LoginResult", "MsgMenuItem", "UserMessage",
                "KeyValueTable", "CachedJsonData", "AppPermission"}) {
            assertTrue(t + " in " + tables, tables.contains(t.toLowerCase(Locale.ROOT)) || tables.contains(t));
        }
    }

    @Test
    public void upgradeFrom130AddsDraftTopAndAudioRead() {
        String name = String.format(Locale.CHINA, "%d_%s_%s", 42L, UrisServerDefine.DEFAULT_SERVER_ADDR, "_db.db");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(name), null);
        old.execSQL("CREATE TABLE `MsgMenuItem` (id INTEGER PRIMARY KEY)");
        old.execSQL("CREATE TABLE `ChatMessage` (id INTEGER PRIMARY KEY)");
        old.setVersion(130);
        old.close();

        SQLiteDatabase db = DBManager.getSqlManager(42).getWritableDatabase();
        Set<String> menu = names(db, "PRAGMA table_info(`MsgMenuItem`)", "name");
        Set<String> chat = names(db, "PRAGMA table_info(`ChatMessage`)", "name");
        assertTrue(menu.toString(), menu.contains("draft") && menu.contains("top"));
        assertTrue(chat.toString(), chat.contains("audioReaded"));
    }

    /** A sync's write holds the Information DAO while a new user's database opens (its schema writes through that DAO). */
    @Test
    public void firstOpenBesideAWriteInFlight() throws Exception {
        new BLModule();
        Object information = DBManager.getSqlManager(43).getDao(Information.class);
        Thread init = new Thread(() -> DatabaseAccessor.initUser(43));
        boolean waiting;
        synchronized (information) {
            init.start();
            init.join(5000);
            waiting = init.isAlive();
        }
        init.join();
        assertFalse("initUser waits on the Information DAO", waiting);
    }

    /** The chat migration's merge keeps a stored menu item and still inserts the new ones after it. */
    @Test
    public void mergeWithoutOverrideInsertsLaterNewItems() {
        new BLModule().setContainer(new ModuleContainerImpl());
        DatabaseAccessor.initUser(44);
        MsgMenuItemDAO dao = MsgMenuItemDAO.getSqlManager();
        dao.upsert(new MsgMenuItem(1, "", "Class 1", 8, "hi", 1L));
        dao.merge(Arrays.asList(new MsgMenuItem(1, "", "Renamed", 8, "a", 2L), new MsgMenuItem(2, "", "Class 2", 8, "b", 2L)), false);
        assertEquals("Class 1", dao.getItem(8, 1).getName());
        assertNotNull(dao.getItem(8, 2));
    }
}
