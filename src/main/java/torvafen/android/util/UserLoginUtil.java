/*
 * Gates actions behind login, but only in the parent version. There, without a stored login
 * result, it opens the popup login activity with the tip type's message and returns false. Other
 * versions always pass.
 */
package torvafen.android.util;

import android.content.Context;
import android.content.Intent;

import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.libary.types.Intents;
import torvafen.android.libary.types.VersionDefine;

public class UserLoginUtil {
    public static boolean checkLoginWithTip(Context context, LoginTipType type ) {
        boolean isVersionCheck = VersionDefine.isParentVersion();
        if (isVersionCheck && !isLoggedIn()) {
            // A null context skips the login screen, but the check still returns false.
            if (context != null) {
                Intent intent = new Intent(Intents.Activity.getPopupLogin());
                intent.putExtra("loginPromptText", type.message);
                context.startActivity(intent);
            }
            return false;
        }
        return true;
    }

    public static boolean checkLogin(Context context) {
        // Uses the general LOGIN tip message.
        return checkLoginWithTip(context, LoginTipType.LOGIN);
    }

    public static boolean isLoggedIn() {
        // Logged in means a stored login result exists.
        return LoginResultDAO.getSqlManager().getLoginResult() != null;
    }
    
    public enum LoginTipType{
        RECORD("登录后记录孩子精彩时光"),
        LOGIN("登录后享受更多服务"),
        PICTURE_BOOK("登录后立即畅听"),
        QUESTION("登录后为你解答"),
        EXAMINE("登录后开始评审娃娃秀"),
        LIVECAST("登录后即可观看直播");

        LoginTipType(String message) {
            this.message = message;
        }

        /**
         * Sent as the "loginPromptText" extra to the login popup.
         */
        String message;
    }
}
