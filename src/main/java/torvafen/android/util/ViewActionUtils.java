/*
 * Requests a voice verification code for a mobile number, passing the app's user type and the code
 * type's name. When the reply reports success, or its message is "ok", it disables and greys the
 * trigger view and shows a prompt that the code will arrive by phone call. The context must be an
 * Activity, because the prompt needs its fragment manager.
 */
package torvafen.android.util;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.torvafen.hedone.api.VerificationCodeResourceImpl;

import torvafen.android.activity.R;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.model.VerifyCodeType;

public class ViewActionUtils {

    /**
     * 发送语音验证码到手机
     * 
     * @param context
     *            上下文, 为方便, 只能传Activity
     * @param viewWithCodeType
     *            获取验证码的view
     * @param type
     *            验证码实体类型
     * @throws Exception
     */
    public static void sendVerifyCode(final Context context,
            final TextView viewWithCodeType, final String mobileNo, final VerifyCodeType type)
            throws Exception {
    	// A null code type throws before any request is sent.
    	if (type == null) {
            throw new NullPointerException("code type is necessary!");
        }
        if (type == null) {
            throw new NullPointerException("code type is necessary!");
        }
        VerificationCodeResourceImpl.getInstance().sendVoiceCode(mobileNo, VersionDefine.getUserType(),
                        type.getName(), new HttpUIExecuter.ExecuteResultListener() {
                            /** 回调函数, 此处未设置 */
                            final OnCallback<?, ?> callback = null;

                            @Override
                            public void onHttpResult(boolean success, Object result) {
                                // The result is cast to String, so a reply of any other type
                                // throws ClassCastException here.
                                String msg = (String) result;
                                if (callback != null) {
                                    Boolean.valueOf(success);
                                }
                                // A reply that is not successful but carries the message "ok" is
                                // also treated as sent; on any other failure nothing is shown and
                                // the view stays enabled.
                                if (success || "ok".equals(msg)) {
                                    // The view is not re-enabled anywhere in this method.
                                    viewWithCodeType.setEnabled(false);
                                    String voiceCode = "语音验证码";
                                    viewWithCodeType.setTextColor(context.getResources().getColor(R.color.black_50));
                                    String str = voiceCode
                                            + "已通过电话的形式发送, 请稍后接听";
                                    // The context is cast to Activity to get its fragment manager,
                                    // which is why only an Activity may be passed.
                                    PromptDialog.showSimpleConfirm(((Activity) context).getFragmentManager(), "提示", str);
                                } 
                            }
                        });
    }
   
    /**
     * 回调接口
     */
    public static interface OnCallback<S, T> {
    }
}
