package torvafen.android.modules;

import com.torvafen.hedone.model.ChangePasswordRequest;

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
import torvafen.android.model.ChangeAndForgetPasswordResponse;

/**
 * Callback for the change-password request. A login result in the response logs the user in, and
 * 3021 is sent with 200. A missing response body or missing login result gives 3021 with 400.
 */
public class BLModule$25 implements HttpConnector.Callback {
    final BLModule module;
    final ChangePasswordRequest requestBody;

    public BLModule$25(BLModule module, ChangePasswordRequest requestBody) {
        this.module = module;
        this.requestBody = requestBody;
    }

    @Override
    public void onDone(HttpResponse response) {
        if (CheckUtil.isSuccessCode(response.statusCode)) {
            ChangeAndForgetPasswordResponse changeAndForgetPasswordResponse = (ChangeAndForgetPasswordResponse) JsonUtil
                    .toObject(response.body, ChangeAndForgetPasswordResponse.class);
            if (changeAndForgetPasswordResponse != null) {
                LoginResult data;
                LoginResponse loginResponse = changeAndForgetPasswordResponse.loginResponse;
                if (loginResponse == null) {
                    data = null;
                } else {
                    data = loginResponse.getUserLoginResult();
                }
                if (null != data) {
                    // initUser runs before the saves that follow, the same order used in every
                    // login path here. onLoginSuccess runs with fromNet set, so a full sync
                    // follows.
                    long userId = data.getUserProfile().getId();
                    String account = data.getUserProfile().getAccount();
                    String sessionKey = data.getSessionKey();
                    DatabaseAccessor.initUser(userId);
                    DBManager.getSysSqlManager().saveActiveUser(userId, sessionKey);
                    IpPortUtils.saveLastLoginAccount(this.module.context, account);
                    this.module.getDataSyncModule().saveLoginResult(data);
                    this.module.onLoginSuccess(data, false, true);
                    this.module.sendMessage(3021, 200, 0, data);
                } else {
                    this.module.sendMessage(3021, 400, 0, null);
                }
            } else {
                this.module.sendMessage(3021, 400, 0, null);
            }
            return;
        }
        // A parsed error body is logged with the request account and status, then sent as 400 with
        // the RestMessage. Otherwise the raw status and body are passed on.
        int code;
        Object objData;
        RestMessage restMessage = (RestMessage) JsonUtil.toObject(response.body, RestMessage.class);
        if (restMessage != null) {
            BLModule.logLoginFailure(this.requestBody.account, response.statusCode, restMessage == null ? response.body : restMessage.getMoreInfo());
            code = 400;
            objData = restMessage;
        } else {
            code = response == null ? 500 : response.statusCode;
            objData = response == null ? null : response.body;
        }
        this.module.sendMessage(3021, code, 0, objData);
    }

    @Override
    public void onException(Exception exception) {
        int code;
        // 501 marks a network exception and 500 any other. The exception message is parsed as a
        // RestMessage so that a server error text can go into the failure report.
        if (RestClientErrorHandler.isNetworkException(exception)) {
            code = 501;
        } else {
            code = 500;
        }
        RestMessage restMessage = (RestMessage) JsonUtil.toObject(exception.getMessage(), RestMessage.class);
        BLModule.logLoginFailure(this.requestBody.account, code, restMessage == null ? exception.getMessage() : restMessage
                .getMoreInfo());
        this.module.sendMessage(3021, code, 0, exception);
    }
}
