/*
 * Turns the outcome of a change- or reset-password request into a BL_CHANGE_PWD_RESPONSE message
 * sent through the owning module. arg1 is 200 on success and 400 on failure.
 */
package torvafen.android.modules;

import com.torvafen.hedone.model.ChangeAndForgetPasswordResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.utils.JsonUtil;

/**
 * 处理修改/找回密码请求的结果
 */

public class ChangePasswordListener implements HttpUIExecuter.ExecuteResultListener {

    final BaseModule module;

    final Class clazz;

    final int what;

    public ChangePasswordListener(BaseModule module) {

        this.module = module;
        clazz = null;
        what = Msg.BL.BL_CHANGE_PWD_RESPONSE;
    }

    @Override
    public void onHttpResult(boolean success, Object result) {

        // The cast runs before success is checked, so on both paths result must be null or a
        // ChangeAndForgetPasswordResponse.
        ChangeAndForgetPasswordResponse response = (ChangeAndForgetPasswordResponse) result;
        if (success) {
            Object responseObj = null;
            if (clazz != null && response != null) {
                responseObj = JsonUtil.toObject(response.result, clazz);
            }
            module.sendMessage(what, 200, 0, responseObj);
        } else {
            module.sendMessage(what, 400, 0, null);
        }

    }

}
