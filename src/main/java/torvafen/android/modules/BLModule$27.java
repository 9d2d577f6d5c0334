package torvafen.android.modules;

import torvafen.android.db.DBManager;
import torvafen.android.db.DatabaseAccessor;
import torvafen.android.db.po.login.LoginResult;
import torvafen.android.libary.types.RestMessage;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.IpPortUtils;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.HttpConnector;
import torvafen.android.libary.utils.http.RestClientErrorHandler;
import torvafen.android.libary.utils.http.response.HttpResponse;
import torvafen.android.model.WeChatLoginModel;

/**
 * Callback for the login that yields a WeChatLoginModel. A login result logs the user in and sends
 * 3022 with 200. Otherwise, when wechatUserInfo is set, 3023 is sent with the whole model.
 */
public class BLModule$27 implements HttpConnector.Callback {
    final BLModule module;

    public BLModule$27(BLModule module) {
        this.module = module;
    }

    @Override
    public void onDone(HttpResponse response) {
        if (CheckUtil.isSuccessCode(response.statusCode)) {
            WeChatLoginModel loginResponse = (WeChatLoginModel) JsonUtil.toObject(response.body, WeChatLoginModel.class);
            // When the model has neither a login result nor user info, nothing is sent.
            if (null != loginResponse.userLoginResult) {
                LoginResult data = loginResponse.userLoginResult;
                long userId = data.getUserProfile().getId();
                String account = data.getUserProfile().getAccount();
                String sessionKey = data.getSessionKey();
                DatabaseAccessor.initUser(userId);
                DBManager.getSysSqlManager().saveActiveUser(userId, sessionKey);
                IpPortUtils.saveLastLoginAccount(this.module.context, account);
                this.module.getDataSyncModule().saveLoginResult(data);
                this.module.onLoginSuccess(data, false, true);
                this.module.sendMessage(3022, 200, 0, data);
            } else if (null != loginResponse.wechatUserInfo) {
                this.module.sendMessage(3023, loginResponse);
            }
            return;
        }
        int code;
        Object objData;
        RestMessage restMessage = (RestMessage) JsonUtil.toObject(response.body, RestMessage.class);
        // No account is known in this callback, so failures are reported with an empty account. A
        // parsed error body is sent as 400, and otherwise the raw status and body are passed on.
        if (restMessage != null) {
            BLModule.logLoginFailure("", response.statusCode, restMessage == null ? response.body : restMessage.getMoreInfo());
            code = 400;
            objData = restMessage;
        } else {
            code = response == null ? 500 : response.statusCode;
            objData = response == null ? null : response.body;
        }
        this.module.sendMessage(3022, code, 0, objData);
    }

    @Override
    public void onException(Exception exception) {
        int code;
        // 501 for a network exception and 500 otherwise. The exception is the payload.
        if (RestClientErrorHandler.isNetworkException(exception)) {
            code = 501;
        } else {
            code = 500;
        }
        RestMessage restMessage = (RestMessage) JsonUtil.toObject(exception.getMessage(), RestMessage.class);
        BLModule.logLoginFailure("", code, restMessage == null ? exception.getMessage() : restMessage
                .getMoreInfo());
        this.module.sendMessage(3022, code, 0, exception);
    }
}
