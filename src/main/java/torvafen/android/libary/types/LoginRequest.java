package torvafen.android.libary.types;

/**
 * 类描述：密码登录请求体（PUT /rest/user/login/v50）<br>
 */
public class LoginRequest extends com.torvafen.hedone.model.LoginRequest {

    public LoginRequest(String account, String password, String deviceSn, int loginType, String moreinfo, String uniqueKey) {
        this.account = account;
        this.password = password;
        this.deviceSn = deviceSn;
        this.loginType = loginType;
        this.moreinfo = moreinfo;
        this.uniqueKey = uniqueKey;
    }
}
