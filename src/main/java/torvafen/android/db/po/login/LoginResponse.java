package torvafen.android.db.po.login;

import com.torvafen.http.model.LoginType;

import java.io.Serializable;

/**
 * 登录接口返回：正常登录结果或被邀请用户的信息
 */
public class LoginResponse implements Serializable {
    private LoginType loginType;
    private LoginResult userLoginResult;
    private InvitedLoginResult invitedLoginResult;

    public LoginType getLoginType() {
        return loginType;
    }

    public LoginResult getUserLoginResult() {
        return userLoginResult;
    }

    public InvitedLoginResult getInvitedLoginResult() {
        return invitedLoginResult;
    }
}
