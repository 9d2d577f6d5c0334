/*
 * Exposes a few app settings and message ids as static getters and setters. Each pair reads and
 * writes one InfoType key through the SqlManager that InformationDAO provides, so every call
 * depends on that database being available. The class has only a private constructor and is never
 * instantiated.
 */
package torvafen.android.db;

import torvafen.android.db.dao.InformationDAO;
import torvafen.android.db.po.InfoType;

/**
 * Global Settings
 * <p/>
 */

public class GlobalSettings {
    private GlobalSettings() {
    }

    /**
     * 设置不再弹窗
     *
     * @param value
     */
    public static void setNoPopWindow(boolean value) {
        InformationDAO.getSqlManager().setObjectValue(InfoType.SETTING_NO_POP_WINDOW, value);
    }

    /**
     * 是否不再弹窗
     *
     * @return
     */
    public static boolean isNoPopWindow() {
        Boolean value = InformationDAO.getSqlManager().getBooleanValue(InfoType.SETTING_NO_POP_WINDOW);
        return value;
    }

    /**
     * 设置智能显示图片
     *
     * @param value 智能显示图片
     */
    public static void setIntelligentDisplayPicture(boolean value) {
        InformationDAO.getSqlManager().setObjectValue(InfoType.INTELLIGENT_DISPLAY_PICTURE, value);
    }

    /**
     * 判断是否智能显示图片
     *
     * @return
     */
    public static boolean isIntelligentDisplayPicture() {
        Boolean value = InformationDAO.getSqlManager().getBooleanValue(InfoType.INTELLIGENT_DISPLAY_PICTURE);
        return value;
    }

    public static void setLastMsgId(long value) {
        // Stored under a separate key from setLastUserMsgId, so the two ids are tracked
        // independently.
        InformationDAO.getSqlManager().setLongValue(InfoType.KEY_LAST_MSG_ID, value);
    }

    public static long getLastMsgId() {
        return InformationDAO.getSqlManager().getLongValue(InfoType.KEY_LAST_MSG_ID);
    }


    public static void setLastUserMsgId(long value) {
        InformationDAO.getSqlManager().setLongValue(InfoType.KEY_LAST_USER_MSG_ID, value);
    }

    public static long getLastUserMsgId() {
        return InformationDAO.getSqlManager().getLongValue(InfoType.KEY_LAST_USER_MSG_ID);
    }
    /**
     * 打上PREF_FLAG_RECM的标记
     */
    public static void markPrefFlagRecm() {
        // Sets the flag only to true; the class has no method that clears it.
        InformationDAO.getSqlManager().setObjectValue(InfoType.PREF_FLAG_RECM,true);
    }

    /**
     * 判断是否设置PREF_FLAG_RECM没
     *
     * @return
     */
    public static boolean isPrefFlagRecm() {
       // Reads the same key that markPrefFlagRecm writes.
       return InformationDAO.getSqlManager().getBooleanValue(InfoType.PREF_FLAG_RECM);
    }

}
