package torvafen.android.modules;

import com.torvafen.hedone.model.WechatRegisterFormRequest;

import torvafen.android.db.DBManager;
import torvafen.android.db.DatabaseAccessor;
import torvafen.android.db.po.login.LoginResult;
import torvafen.android.db.po.login.LoginType;
import torvafen.android.libary.types.RestMessage;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.IpPortUtils;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.HttpConnector;
import torvafen.android.libary.utils.http.RestClientErrorHandler;
import torvafen.android.libary.utils.http.response.HttpResponse;
import torvafen.android.model.WeChatLoginModel;

/**
 * Callback for the registration form that yields a WeChatLoginModel. Invited login types are
 * passed on without storing any login.
 */
public class BLModule$28 implements HttpConnector.Callback {
    final BLModule module;
    final WechatRegisterFormRequest requestBody;

    public BLModule$28(BLModule module, WechatRegisterFormRequest requestBody) {
        this.module = module;
        this.requestBody = requestBody;
    }

    @Override
    public void onException(Exception exception) {
        int code;
        if (RestClientErrorHandler.isNetworkException(exception)) {
            code = 501;
        } else {
            code = 500;
        }
        RestMessage restMessage = (RestMessage) JsonUtil.toObject(exception.getMessage(), RestMessage.class);
        BLModule.logLoginFailure(this.requestBody.account, code, restMessage == null ? exception.getMessage() : restMessage
                .getMoreInfo());
        this.module.sendMessage(3024, code, 0, exception);
    }

    @Override
    public void onDone(HttpResponse response) {
        if (CheckUtil.isSuccessCode(response.statusCode)) {
            WeChatLoginModel weChatLoginModel = (WeChatLoginModel) JsonUtil.toObject(response.body, WeChatLoginModel.class);
            boolean handled = false;
            // PARENT_INVITED sends 3033 and TEACHER_INVITED sends 3034, each with the model.
            // Either one skips the login below.
            if (weChatLoginModel != null && weChatLoginModel.loginType == LoginType.PARENT_INVITED) {
                this.module.sendMessage(3033, 0, 0, weChatLoginModel);
                handled = true;
            } else if (weChatLoginModel != null && weChatLoginModel.loginType == LoginType.TEACHER_INVITED) {
                this.module.sendMessage(3034, 0, 0, weChatLoginModel);
                handled = true;
            }
            if (!handled) {
                // A login result logs the user in and sends 3024 with 200. A missing result sends
                // 3024 with 400.
                LoginResult data = weChatLoginModel.userLoginResult;
                if (data != null) {
                    long userId = data.getUserProfile().getId();
                    String account = data.getUserProfile().getAccount();
                    String sessionKey = data.getSessionKey();
                    DatabaseAccessor.initUser(userId);
                    DBManager.getSysSqlManager().saveActiveUser(userId, sessionKey);
                    IpPortUtils.saveLastLoginAccount(this.module.context, account);
                    this.module.getDataSyncModule().saveLoginResult(data);
                    this.module.onLoginSuccess(data, false, true);
                    this.module.sendMessage(3024, 200, 0, data);
                } else {
                    this.module.sendMessage(3024, 400, 0, null);
                }
            }
            return;
        }
        int code;
        Object objData;
        RestMessage restMessage = (RestMessage) JsonUtil.toObject(response.body, RestMessage.class);
        // A parsed error body is logged with the form's account and sent as 400. Otherwise the raw
        // status and body are passed on.
        if (restMessage != null) {
            BLModule.logLoginFailure(this.requestBody.account, response.statusCode, restMessage == null ? response.body : restMessage.getMoreInfo());
            code = 400;
            objData = restMessage;
        } else {
            code = response == null ? 500 : response.statusCode;
            objData = response == null ? null : response.body;
        }
        this.module.sendMessage(3024, code, 0, objData);
    }
}
