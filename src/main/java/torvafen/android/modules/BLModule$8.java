package torvafen.android.modules;

import torvafen.android.db.DBManager;
import torvafen.android.db.DatabaseAccessor;
import torvafen.android.db.po.login.LoginResponse;
import torvafen.android.db.po.login.LoginResult;
import torvafen.android.db.po.login.LoginType;
import torvafen.android.libary.types.RestMessage;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.IpPortUtils;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.HttpConnector;
import torvafen.android.libary.utils.http.RestClientErrorHandler;
import torvafen.android.libary.utils.http.response.HttpResponse;

/**
 * Callback for a login request. Invited login types are passed on with the invited result, and
 * nothing is stored for them.
 */
public class BLModule$8 implements HttpConnector.Callback {
    final BLModule module;
    final String sessionKey;

    public BLModule$8(BLModule module, String sessionKey) {
        this.module = module;
        this.sessionKey = sessionKey;
    }

    @Override
    public void onDone(HttpResponse response) {
        if (CheckUtil.isSuccessCode(response.statusCode)) {
            int type;
            LoginResponse loginResponse = (LoginResponse) JsonUtil.toObject(response.body, LoginResponse.class);
            // A success code whose body cannot be parsed sends nothing.
            if (loginResponse != null) {
                boolean handled = false;
                // PARENT_INVITED sends 3016 and TEACHER_INVITED sends 3017. Either one skips the
                // login below.
                if (loginResponse.getLoginType() == LoginType.PARENT_INVITED) {
                    type = 3016;
                    handled = true;
                    this.module.sendMessage(type, 0, 0, loginResponse.getInvitedLoginResult());
                } else if (loginResponse.getLoginType() == LoginType.TEACHER_INVITED) {
                    type = 3017;
                    handled = true;
                    this.module.sendMessage(type, 0, 0, loginResponse.getInvitedLoginResult());
                }
                if (!handled) {
                    LoginResult data = loginResponse == null ? null : loginResponse.getUserLoginResult();
                    if (null != data) {
                        long userId = data.getUserProfile().getId();
                        String account = data.getUserProfile().getAccount();
                        // This local key is the one in the response. It shadows the field, so the
                        // response key is what gets saved.
                        String sessionKey = data.getSessionKey();
                        // Same order as every login path here: user database first, then the
                        // active user and key, the last account and the stored result, then
                        // onLoginSuccess with a sync. Afterwards 3010 is sent with 200.
                        DatabaseAccessor.initUser(userId);
                        DBManager.getSysSqlManager().saveActiveUser(userId, sessionKey);
                        IpPortUtils.saveLastLoginAccount(this.module.context, account);
                        this.module.getDataSyncModule().saveLoginResult(data);
                        this.module.onLoginSuccess(data, false, true);
                        this.module.sendMessage(3010, 200, 0, data);
                    } else {
                        this.module.sendMessage(3010, 400, 0, null);
                    }
                }
            }
            return;
        }
        int code;
        Object objData;
        RestMessage restMessage = (RestMessage) JsonUtil.toObject(response.body, RestMessage.class);
        // A parsed error body is sent as 400 with the RestMessage. Otherwise the raw status and
        // body are passed on.
        if (restMessage != null) {
            // the session key is kept out of the failure report
            BLModule.logLoginFailure("", response.statusCode, restMessage == null ? response.body : restMessage.getMoreInfo());
            code = 400;
            objData = restMessage;
        } else {
            code = response == null ? 500 : response.statusCode;
            objData = response == null ? null : response.body;
        }
        this.module.sendMessage(3010, code, 0, objData);
    }

    @Override
    public void onException(Exception exception) {
        int code;
        // 501 for a network exception and 500 otherwise. The exception is sent as the payload.
        if (RestClientErrorHandler.isNetworkException(exception)) {
            code = 501;
        } else {
            code = 500;
        }
        RestMessage restMessage = (RestMessage) JsonUtil.toObject(exception.getMessage(), RestMessage.class);
        // the session key is kept out of the failure report
        BLModule.logLoginFailure("", code, restMessage == null ? exception.getMessage() : restMessage
                .getMoreInfo());
        this.module.sendMessage(3010, code, 0, exception);
    }
}
