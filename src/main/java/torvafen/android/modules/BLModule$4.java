package torvafen.android.modules;

import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.types.HttpUIExecuter;

public class BLModule$4 implements HttpUIExecuter.ExecuteResultListener {
    final BLModule module;

    public BLModule$4(BLModule module) {
        this.module = module;
    }

    @Override
    public void onHttpResult(boolean succ, Object obj) {
        // obj is the picture URL. It is stored only on success but is sent with both 200 and 400.
        String imgUrl = (String) obj;
        if (succ) {
            UserProfile userProfile = LoginResultDAO.getSqlManager().getUserProfile();
            if (userProfile != null) {
                userProfile.setPicture(imgUrl);
                LoginResultDAO.getSqlManager().updateUserProfile(userProfile);
            }
            this.module.sendMessage(3014, 200, 0, imgUrl);
        } else {
            this.module.sendMessage(3014, 400, 0, imgUrl);
        }
    }
}
