/*
 * Completes registration after a WeChat login by binding a phone number. The WeChat login data
 * arrives in the starting intent. The user can request the verification code by text or by voice.
 * On commit, the WeChat avatar is loaded with this activity as the Picasso Target. The
 * registration request is built and sent only in onBitmapLoaded, with the avatar bytes attached.
 * Service replies arrive as Messages in onMessageReceived. Depending on the reply, they start the
 * resend countdown, close the screen, or hand over to FamilyPerfectInfoActivity.
 */
package torvafen.android.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.torvafen.hedone.model.WechatRegisterFormRequest;

import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.child.FamilyPerfectInfoActivity;
import torvafen.android.aidl.LoginType;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.RestMessage;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.model.MD5Attacher;
import torvafen.android.model.VerifyCodeType;
import torvafen.android.model.WeChatLoginModel;
import torvafen.android.util.LocalGalleryWriter;
import torvafen.android.util.ViewActionUtils;

/**
 * 绑定手机号
 */
public class BindPhoneNumberActivity extends BaseActivity implements Target {

    /**
     * account and verificationCode are captured when commit is tapped, so the later onBitmapLoaded
     * callback can build the request from them.
     */
    String account;
    String verificationCode;
    TextView voiceCodeView;

    /**
     * No placeholder handling is needed while the avatar loads.
     */
    @Override
    public void onPrepareLoad(Drawable drawable) {

    }

    WeChatLoginModel wechatLoginModel;
    private Button commitButton;
    EditText codeInput;
    EditText countInput;
    private TextView sendCodeView;
    private LocalGalleryWriter galleryWriter;//写入相册
    /**
     * Seconds left before a code can be re-sent. It is reset to 90 on every successful send.
     */
    private volatile int countdownSeconds = 90;
    /**
     * Message shown in the confirm dialog on back navigation. It is replaced with different
     * wording when invited-parent data arrives.
     */
    private String bindTip="\u7ed1\u5b9a\u624b\u673a\u53f7\uff0c\u53ef\u4ee5\u65b9\u4fbf\u8001\u5e08\u8054\u7cfb\u5230\u60a8";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindphone);
        // Read from the "WeChatLoginData" extra. Commit only starts the avatar load when this and
        // its wechatUserInfo are non-null.
        wechatLoginModel = (WeChatLoginModel) getIntent().getSerializableExtra("WeChatLoginData");
        galleryWriter = new LocalGalleryWriter();
        commitButton = (Button) findViewById(R.id.mBindPhoneCommit);
        codeInput = (EditText) findViewById(R.id.mBindPhoneCode);
        countInput = (EditText) findViewById(R.id.mBindPhoneCount);
        sendCodeView = (TextView) findViewById(R.id.mBindPhoneSendCode);
        voiceCodeView = (TextView) findViewById(R.id.tv_try_voice_code);
        sendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = countInput.getText().toString().trim();
                // The text-code path requires a valid phone format. The voice path below only
                // checks that the field is not empty.
                if(CheckUtil.isEmpty(phone) || !CheckUtil.isPhoneNumber(phone)){
                    AlertUtil.showToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801");
                }else{
                    try {
                        // The outcome comes back later as BL_SEND_VEFY_CODE_RESPONSE in
                        // onMessageReceived, which starts the countdown.
                        serviceAidl.sendVerificationCode(phone, VerifyCodeType.wechatRegister);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        voiceCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = countInput.getText().toString().trim();
                if(CheckUtil.isEmpty(phone)){
                    AlertUtil.showToast("\u8bf7\u8f93\u5165\u624b\u673a\u53f7");
                }else{
                    try {
                        ViewActionUtils.sendVerifyCode(BindPhoneNumberActivity.this,voiceCodeView, phone, VerifyCodeType.wechatRegister);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        commitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                account = countInput.getText().toString().trim();
                verificationCode = codeInput.getText().toString().trim();
                // Only the code is checked for emptiness here; the phone field is taken as typed
                // and trimmed.
                if(CheckUtil.isEmpty(verificationCode)){
                    AlertUtil.showToast("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
                }else{
                    loadingDialog.showLoading();
                    // 头像加载完成后在onBitmapLoaded中提交注册
                    if (wechatLoginModel != null && wechatLoginModel.wechatUserInfo != null){
                        // This activity is the load target, so registration continues in
                        // onBitmapLoaded. The URL is rewritten by ImageUtil.toWidthMatchHeightUrl
                        // and the load is capped at ImageUtil.maxImageSize.
                        ImageHope.getInstance().loadInto(ImageUtil.toWidthMatchHeightUrl(wechatLoginModel.wechatUserInfo.headimgurl), ImageUtil.maxImageSize, BindPhoneNumberActivity.this);
                    }
                }
            }
        });

    }

    /**
     * Each call disables the button and shows the current count, then schedules itself again after
     * 1000 ms. For example, starting at 90 the label shows 90, 89, … down to 0 over about 91
     * seconds, after which the original style and text come back.
     */
    private void startCountdown(){
        sendCodeView.setEnabled(false);
        sendCodeView.setTextColor(getResources().getColor(R.color.black_60));
        sendCodeView.setBackgroundResource(R.drawable.bg_shape_no_attention_bt_bg);
        sendCodeView.setText(getResources().getString(R.string.resend_with_timer, countdownSeconds));
        sendCodeView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(countdownSeconds>0){
                    countdownSeconds--;
                    startCountdown();
                } else {
                    sendCodeView.setEnabled(true);
                    sendCodeView.setBackgroundResource(R.drawable.shape_rect_red_border_attionbtn_style);
                    sendCodeView.setTextColor(getResources().getColor(R.color.main_color));
                    sendCodeView.setText(getResources().getString(R.string.get_vefy_code));
                }
            }
        }, 1000);
    }

    /**
     * Back asks for confirmation instead of leaving. The first callback does nothing and keeps the
     * user here; the second closes the screen.
     */
    @Override
    public final void goBack() {
        PromptDialog.showDialog(getFragmentManager(), new PromptDialog.DialogCallback() {
            @Override
            public void onConfirm() {
            }
        }, new PromptDialog.DialogCallback() {
            @Override
            public void onConfirm() {
                finish();
            }
        },getResources().getString(R.string.notice),bindTip, R.string.still_bind, R.string.cancel_bind);
    }

    @Override
    protected final void onMessageReceived(Message msg) {
        super.onMessageReceived(msg);
        if (Msg.BL.BL_SEND_VEFY_CODE_RESPONSE == msg.what) {
            loadingDialog.dismissLoading();
            // arg1 of 200 means the code was sent; any other value carries a RestMessage in obj
            // for the error display.
            if (msg.arg1 == 200) {
                countdownSeconds = 90;
                startCountdown();
                AlertUtil.showToast(R.string.vefy_code_send_succeed);
            } else {
                showRestError((RestMessage) msg.obj);
            }
        } else if (msg.what == Msg.BL.BL_WEICHAT_REGISTER_SUCCESS) {
            loadingDialog.dismissLoading();
            // Register success closes the screen on 200 and shows the REST error on 400. Any other
            // code only dismisses the loading dialog.
            if (msg.arg1 == 200) {
                finish();
            } else if (msg.arg1 == 400) {
                showRestError((RestMessage) msg.obj);
            }
        } else if (msg.what == Msg.BL.BL_WEICHAT_INVITED_TEACHER_SUCCESS) {
            loadingDialog.dismissLoading();
            // An invited teacher continues to the family info screen without requiring a phone
            // number. Invited-parent data below requires one and first switches bindTip.
            openFamilyInfo((WeChatLoginModel)msg.obj,false);
        } else if (msg.what == Msg.BL.BL_WEICHAT_INVITED_PARENT_DATA) {
            loadingDialog.dismissLoading();
            bindTip="\u7ed1\u5b9a\u624b\u673a\u53f7\uff0c\u53ef\u4ee5\u65b9\u4fbf\u5bf9\u65b9\u8054\u7cfb\u5230\u60a8";
            openFamilyInfo((WeChatLoginModel)msg.obj,true);
        }
    }

    /**
     * A null model is ignored. Otherwise the next screen gets the account from userLoginResult,
     * and this one closes.
     */
    private void openFamilyInfo(WeChatLoginModel wechatModel,boolean needPhoneNumber) {
        if(wechatModel!=null){
            FamilyPerfectInfoActivity.startWithWeChatModel(BindPhoneNumberActivity.this, needPhoneNumber, wechatModel, wechatModel.userLoginResult.getAccount());
            finish();
        }
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {

    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // Registration is only sent once the avatar has loaded, because its bytes become
        // attachBytes. loginType is fixed to Parent and platform to "android".
        if (bitmap != null){
                String account = this.account;
                String verificationCode = this.verificationCode;
                WechatRegisterFormRequest formRequest = new WechatRegisterFormRequest();
                formRequest.account = account;
                formRequest.verificationCode = verificationCode;
                formRequest.uniqueKey = DeviceUtil.getUniqueKey(this);
                formRequest.deviceSn = DeviceUtil.getDeviceSn(this);
                formRequest.loginType = LoginType.Parent.getValue();
                formRequest.moreinfo = DeviceUtil.getMoreInfo();
                formRequest.platform = "android";
                formRequest.attachBytes = ImageUtil.bitmapToBytes(bitmap);
                formRequest.wechatUserInfo = wechatLoginModel.wechatUserInfo;
                // The signature is applied to the completed form after every field, including the
                // avatar bytes, is set.
                MD5Attacher.attach(formRequest);
                try {
                    serviceAidl.wxChatRegister(formRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                    loadingDialog.dismissLoading();
                    AlertUtil.showToast("\u6ce8\u518c\u5931\u8d25");
                }
        }
    }
}
