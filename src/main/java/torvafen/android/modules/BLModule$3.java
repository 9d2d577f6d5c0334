package torvafen.android.modules;

import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.types.HttpUIExecuter;

public class BLModule$3 implements HttpUIExecuter.ExecuteResultListener {
    final BLModule module;
    final String displayName;

    public BLModule$3(BLModule module, String displayName) {
        this.module = module;
        this.displayName = displayName;
    }

    /**
     * On success the stored display name is updated when a profile exists. 3013 is sent with 200
     * either way.
     */
    @Override
    public void onHttpResult(boolean succ, Object obj) {
        if (succ) {
            UserProfile userProfile = LoginResultDAO.getSqlManager().getUserProfile();
            if (userProfile != null) {
                userProfile.setDisplayName(this.displayName);
                LoginResultDAO.getSqlManager().updateUserProfile(userProfile);
            }
            this.module.sendMessage(3013, 200, 0, null);
        } else {
            this.module.sendMessage(3013, 400, 0, null);
        }
    }
}
