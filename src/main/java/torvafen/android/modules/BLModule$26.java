package torvafen.android.modules;

import com.torvafen.hedone.model.RegistrationRequest;

import torvafen.android.db.DBManager;
import torvafen.android.db.DatabaseAccessor;
import torvafen.android.db.po.login.LoginResponse;
import torvafen.android.db.po.login.LoginResult;
import torvafen.android.libary.types.RestMessage;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.IpPortUtils;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.HttpConnector;
import torvafen.android.libary.utils.http.RestClientErrorHandler;
import torvafen.android.libary.utils.http.response.HttpResponse;

/**
 * Callback for the registration request. On success the login result is unwrapped from the
 * LoginResponse. A missing response or login result gives 3020 with 400.
 */
public class BLModule$26 implements HttpConnector.Callback {
    final BLModule module;
    final RegistrationRequest requestBody;

    public BLModule$26(BLModule module, RegistrationRequest requestBody) {
        this.module = module;
        this.requestBody = requestBody;
    }

    @Override
    public void onDone(HttpResponse response) {
        if (CheckUtil.isSuccessCode(response.statusCode)) {
            LoginResponse loginResponse = (LoginResponse) JsonUtil.toObject(response.body, LoginResponse.class);
            LoginResult data = loginResponse == null ? null : loginResponse.getUserLoginResult();
            if (data != null) {
                // Same login sequence as the other paths: user database first, then the active
                // user and session key, the last account and the stored result. onLoginSuccess
                // then syncs, and 3020 is sent with 200.
                long userId = data.getUserProfile().getId();
                String account = data.getUserProfile().getAccount();
                String sessionKey = data.getSessionKey();
                DatabaseAccessor.initUser(userId);
                DBManager.getSysSqlManager().saveActiveUser(userId, sessionKey);
                IpPortUtils.saveLastLoginAccount(this.module.context, account);
                this.module.getDataSyncModule().saveLoginResult(data);
                this.module.onLoginSuccess(data, false, true);
                this.module.sendMessage(3020, 200, 0, data);
            } else {
                this.module.sendMessage(3020, 400, 0, null);
            }
            return;
        }
        int code;
        Object objData;
        // A parsed error body is logged with the registering account and sent as 400. Otherwise
        // the raw status and body are passed on.
        RestMessage restMessage = (RestMessage) JsonUtil.toObject(response.body, RestMessage.class);
        if (restMessage != null) {
            BLModule.logLoginFailure(this.requestBody.account, response.statusCode, restMessage == null ? response.body : restMessage.getMoreInfo());
            code = 400;
            objData = restMessage;
        } else {
            code = response == null ? 500 : response.statusCode;
            objData = response == null ? null : response.body;
        }
        this.module.sendMessage(3020, code, 0, objData);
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
        BLModule.logLoginFailure(this.requestBody.account, code, restMessage == null ? exception.getMessage() : restMessage
                .getMoreInfo());
        this.module.sendMessage(3020, code, 0, exception);
    }
}
