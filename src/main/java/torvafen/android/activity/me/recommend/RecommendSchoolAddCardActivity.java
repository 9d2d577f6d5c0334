/*
 * Collects the bank card a user binds for the referral bonus: holder name, a bank name chosen from
 * a bottom wheel picker, a card number regrouped into blocks of four as it is typed, and an SMS
 * verification code. The code goes to the current user's phone. That phone is only known once
 * onServiceReady has read the user from the service, so the send button does nothing before then.
 * A successful send starts a one-second countdown on the button. The menu item added in
 * onCreateOptionsMenu checks that all four inputs are filled and posts them as JSON. On a non-null
 * server result it returns the entered card to the caller under "mUserInfo" and finishes.
 */
package torvafen.android.activity.me.recommend;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kankan.wheel.widget.WheelView;
import com.kankan.wheel.widget.adapters.ArrayWheelAdapter;
import com.torvafen.http.api.UserBonusResource;
import com.torvafen.http.api.VerificationCodeResource;
import torvafen.android.db.po.userbonus.UserBonusProfile;
import torvafen.android.db.po.userbonus.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.androidannotations.api.view.HasViews;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.data.loader.ActivityDataLoader;
import torvafen.android.db.table.UserProfile;
import torvafen.android.helper.SmsCodeObserver;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.StringDefs;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.BankPopupWindowDialog;
import torvafen.android.libary.view.dialog.BankCancelClickListener;
import torvafen.android.libary.view.dialog.BankConfirmClickListener;
import torvafen.android.libary.view.dialog.BankKeyListener;
import torvafen.android.libary.view.dialog.BankOutsideTouchListener;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 推荐有奖_添加银行卡界面
 */
public class RecommendSchoolAddCardActivity extends BaseActivity {
    // 姓名
    EditText mCardNameInput;
    // 开户行名称
    EditText mBankNameInput;
    // 银行帐号
    EditText mCardNumInput;
    // 电话
    TextView mPhoneNumView;
    // 验证码
    EditText mSecurityCodeInput;
    // 获取验证码
    Button mSendCodeButton;
    // 默认发送时长(单位：秒)
    private volatile int countdown = 60;
    // 当前用户
    UserProfile currentUser;
    // 用户信息填写状态
    boolean cardBound;
    // 银行下拉列表
    BankPopupWindowDialog bankDialog;
    // 银行卡用户信息
    UserInfo userInfo;
    ActivityHelper activityHelper;
    ActivityDataLoader dataBinder;
    /**
     * onDestroy unregisters this only when it is non-null, so the activity can close without one
     * having been registered.
     */
    SmsCodeObserver smsCodeObserver;

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the launch class sets the layout, binds the fields, builds the bank picker and wires the buttons itself
        if (this instanceof HasViews) return;
        setContentView(R.layout.activity_add_card);
        // init
        mCardNameInput = (EditText) findViewById(R.id.mCardName);
        mBankNameInput = (EditText) findViewById(R.id.mBackName);
        mCardNumInput = (EditText) findViewById(R.id.mCardNum);
        mPhoneNumView = (TextView) findViewById(R.id.mPhoneNum);
        mSecurityCodeInput = (EditText) findViewById(R.id.mSecurityCode);
        mSendCodeButton = (Button) findViewById(R.id.mBindSendVefyCode);
        // Card info handed in by the caller; onOptionsItemSelected replaces it with a new object
        // built from the inputs before submitting.
        userInfo = (UserInfo)getIntent().getSerializableExtra("mUserInfo");
        
        
          //底部银行类型选择控件
          BankPopupWindowDialog bankDialog = new BankPopupWindowDialog(this, mBankNameInput);
          // Inflated without a parent because it becomes the content of a PopupWindow, which is
          // what the InflateParams suppression on onCreate covers.
          View v = LayoutInflater.from(bankDialog.context).inflate(torvafen.android.libary.R.layout.layout_select_back, null);
          View mContainer = v.findViewById(torvafen.android.libary.R.id.container_layout);
          bankDialog.wheelView = (WheelView) v.findViewById(torvafen.android.libary.R.id.mBackName);
          bankDialog.okButton = (TextView) v.findViewById(torvafen.android.libary.R.id.mConfirmButton);
          bankDialog.cancelButton = (TextView) v.findViewById(torvafen.android.libary.R.id.mCancelButton);
          bankDialog.wheelView.a(bankDialog);
          
          //点击确定监听事件
          bankDialog.okButton.setOnClickListener(new BankConfirmClickListener(bankDialog));
          //点击取消监听事件
          bankDialog.cancelButton.setOnClickListener(new BankCancelClickListener(bankDialog));
       
         
          // The wheel adapter takes a list, so the dialog's bank name array is copied entry by
          // entry into bankNames in the same order; an empty array gives an empty wheel.
          bankDialog.bankNames = new ArrayList<String>();
          for (int i = 0; i < bankDialog.bankNameArray.length; i++)
          {
              bankDialog.bankNames.add(bankDialog.bankNameArray[i]);
          }
          bankDialog.adapter = new ArrayWheelAdapter<String>(bankDialog.context, bankDialog.bankNames);
          bankDialog.wheelView.setViewAdapter(bankDialog.adapter);
          // 创建popupWindow对象,width和height是它的宽和高,focusable设置求焦点
          bankDialog.popupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
          // The 0xff alpha byte makes this backing fully opaque black.
          ColorDrawable cd = new ColorDrawable(0xff000000);
          bankDialog.popupWindow.setBackgroundDrawable(cd);
          bankDialog.popupWindow.setAnimationStyle(torvafen.android.libary.R.style.anim_enterorout_window);// 设置它的显示和消失动画
          bankDialog.popupWindow.setFocusable(true);
          bankDialog.popupWindow.setTouchable(true);
          bankDialog.popupWindow.setOutsideTouchable(true);

          v.setOnTouchListener(new BankOutsideTouchListener(bankDialog, mContainer));

          v.setOnKeyListener(new BankKeyListener(bankDialog));
          // The popup was built in a local variable of the same name; this assignment is what lets
          // the bank name click handler below reach the configured dialog.
          this.bankDialog = bankDialog;
          
        mCardNumInput.addTextChangedListener(cardNumWatcher);

        mBankNameInput.setOnClickListener(new OnClickListener()
        {
            // 弹出银行选择列表
            @Override
            public void onClick(View v)
            {
               // The keyboard is closed first so it does not cover the picker, which is shown at
               // the bottom of the window.
               DeviceUtil.hideSoftInput(RecommendSchoolAddCardActivity.this);
              BankPopupWindowDialog popDialog = RecommendSchoolAddCardActivity.this.bankDialog;
              // Gravity.BOTTOM with zero offsets places the popup flush with the bottom edge of
              // the window that displayView belongs to; update() then applies the state set on it.
              popDialog.popupWindow.showAtLocation(popDialog.displayView, Gravity.BOTTOM, 0, 0);
              popDialog.popupWindow.update();
            }
        });
        
        mSendCodeButton.setOnClickListener(new OnClickListener()
        {
            // 当触发点击时开始更新时间
            @Override
            public void onClick(View v)
            {
              // currentUser stays null until onServiceReady fills it, and also stays null if the
              // service had no user, so early taps send no request.
              if (currentUser == null) {
                  return;
              }
              // The loading dialog opened here is dismissed in the sendVerifyCode callback,
              // whatever the outcome.
              loadingDialog.showLoading();
              sendVerifyCode(currentUser.getCellphone());
            }
        });
    }
    
    
    
    
    @Override
    protected void onDestroy() {
      super.onDestroy();
      if (smsCodeObserver != null) {
          getContentResolver().unregisterContentObserver(smsCodeObserver);
      }
    }
    
    


    /*更新发送时间*/
    final void updateResendTimer(boolean resetCount) {
        // Only the first call of a run resets the count to 60 and disables the button; the
        // self-posted calls pass false so they keep counting down.
        if (resetCount) {
            countdown = 60;
            mSendCodeButton.setEnabled(false);
        }

        mSendCodeButton.setText(getResources().getString(R.string.resend_with_timer, countdown));
        // Each tick reposts itself one second later. From a reset the label reads 60, 59, and so
        // on down to 0, and the tick after 0 restores the get-code label, so the button stays
        // disabled for about 61 seconds. It is re-enabled only while cardBound is false.
        mSendCodeButton.postDelayed(new Runnable() {
            @Override
                public void run() {
                if (countdown > 0) {
                    --countdown;
                    updateResendTimer(false);
                } else {
                    mSendCodeButton.setText(getResources().getString(R.string.get_vefy_code));
                    mSendCodeButton.setEnabled(!cardBound);
                }
            }
            
        }, 1000);
    }
    
    
    

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Item id 2 is the value onOptionsItemSelected switches on; changing one requires changing
        // the other.
        MenuItem miAdd = menu.add(Menu.NONE, 2, Menu.NONE, R.string.done);
        miAdd.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case 2: // 提交银行卡信息
                // 检查填写完整
                EditText[] rqiredInputs = new EditText[] { mCardNameInput, mBankNameInput, mCardNumInput,
                        mSecurityCodeInput };
                // Inputs are checked in the order name, bank, card number, code. Only the first
                // empty one is reported, with its hint put into the validate_input message, and
                // nothing is sent.
                boolean allInputted = true;
                for (EditText input : rqiredInputs) {
                    if (CheckUtil.isEmpty(input.getText())) {
                        allInputted = false;
                        AlertUtil.showToast(getString(R.string.validate_input, input.getHint()));
                        break;
                    }
                }

                if (allInputted) {
                    UserInfo u = new UserInfo();
                    u.reallyName = mCardNameInput.getText().toString();
                    u.bankName = mBankNameInput.getText().toString();
                    // Card number and code are trimmed, while name and bank name are sent as
                    // typed. The card number keeps the inner spaces cardNumWatcher inserted, e.g.
                    // 1234 5678 9012.
                    u.bankCard = mCardNumInput.getText().toString().trim();
                    u.verificationCode = mSecurityCodeInput.getText().toString().trim();
                    // This replaces the UserInfo received from the intent; onCardInfoResult later
                    // updates and returns this object, not the one from the server.
                    userInfo = u;
                    if (userInfo != null) {
                        UserBonusResource resource = UserBonusResource.getInstance();
                        ExecuteResultListener listener = new ExecuteResultListener() {

                          @Override
                          public void onHttpResult(boolean succeed, Object result)
                          {
                            UserInfo resultInfo = (UserInfo)result;
                            // The loading dialog is dismissed and the result passed on only when
                            // succeed is true.
                            if(succeed){
                              loadingDialog.dismissLoading();
                              onCardInfoResult(resultInfo);
                            }
                          }};
                        LoadingDialog dialog = loadingDialog;
                        // The session key travels in the query string, while the card data goes as
                        // the JSON body of the POST.
                        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
                        Post post = new Post(Uris.buildRestURL("/v3/user/bonus/userinfo", query));
                        post.setBody(JsonUtil.toJson(userInfo));
                        // The same loadingDialog shown here is also handed to SaveUserInfoResult
                        // along with the listener.
                        if (dialog != null) {
                            dialog.showLoading();
                        }
                        HttpUIExecuter.execute(post, new UserBonusResource.SaveUserInfoResult(resource, dialog, listener));
                    }
                }
                break;
        }
        // Returns cardBound for every item, whichever branch ran.
        return cardBound;
    }

    /** Asks the server for the verification code that binding the card needs, sent to the given phone. */
    void sendVerifyCode(final String cellphone) {
        final RecommendSchoolAddCardActivity activity = RecommendSchoolAddCardActivity.this;
        // 请求绑定银行卡的验证码
        Map<String, String> param = new HashMap<String, String>();
        // The phone goes in under the key "phone", with the fixed type "bindBankCard" passed
        // alongside it.
        param.put("phone", cellphone);
        VerificationCodeResource.getInstance().sendVerificationCode(param, "bindBankCard", new ExecuteResultListener(){
          @Override
          public void onHttpResult(boolean succeed, Object result) {
              // The result is read as the server's error code string, and StringDefs.isHttpSucceed
              // on it decides both whether the countdown starts and which toast appears. When
              // succeed is false there is no toast and no timer, but the loading dialog is still
              // closed.
              String errCode = (String)result;
              activity.loadingDialog.dismissLoading();
              if(succeed){
                  // 发送成功启动时间刷新
                  if (StringDefs.isHttpSucceed(errCode)) {
                      activity.updateResendTimer(true);
                  }
                  showMessage(activity.getString(StringDefs.isHttpSucceed(errCode) ? R.string.vefy_code_send_succeed
                      : R.string.fail__recod_toast));
              }
          }}, null);
    }

    /** The card info the server stored: handed back to the caller, and the screen closes. */
    void onCardInfoResult(UserInfo resultInfo) {
        // A null result leaves the screen open with the entries in place.
        if(resultInfo!=null){
          Intent intent = new Intent();
          // Bank name and trimmed card number are copied again from the inputs into the object
          // built on submit, which is then returned with RESULT_OK.
          userInfo.bankName   = mBankNameInput.getText().toString();
          userInfo.bankCard  = mCardNumInput.getText().toString().trim();
          intent.putExtra("mUserInfo", (Serializable)userInfo);
          setResult(RESULT_OK , intent);
          finish();
          finish();
        }
    }

    /** Fills the fields with the card the user has bound already. */
    void queryCardInfo() {
        UserBonusResource.getInstance().getUserBonusProfile(null, new ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean succeed, Object result) {
                UserBonusProfile profile = (UserBonusProfile) result;
                // Fields are filled only when the request succeeded and the profile carries user
                // info reporting a bound card. The card number set here passes through
                // cardNumWatcher just like typed input.
                if (succeed && profile != null && profile.userInfo != null && profile.userInfo.isBankBinded()) {
                    mCardNameInput.setText(profile.userInfo.reallyName);
                    mBankNameInput.setText(profile.userInfo.bankName);
                    mCardNumInput.setText(profile.userInfo.bankCard);
                }
            }
        });
    }

    void showMessage(String msg) {
        AlertUtil.showToast(msg);
    }

    /**
     * Regroups the card number into blocks of four separated by single spaces. For each edit
     * TextWatcher calls before, on, then after. beforeTextChanged records the old length and space
     * count and empties the buffer, onTextChanged copies the new text into the buffer, and
     * afterTextChanged rewrites the field.
     */
    final TextWatcher cardNumWatcher = new TextWatcher() {

        private char[] chars;
        private StringBuffer buffer = new StringBuffer();
        int prevLength = 0;
        int currentLength = 0;
        boolean isFormatting = false;
        int cursorPos = 0;
        int spaceCount = 0;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            currentLength = s.length();
            buffer.append(s.toString());

            // Formatting is armed only when the length changed, the text is longer than 3 chars
            // and no rewrite is running. The setText in afterTextChanged re-enters this watcher
            // while isFormatting is still true, so this else branch clears the flag and the nested
            // afterTextChanged does nothing, which stops the rewrite from recursing.
            if (currentLength != prevLength && currentLength > 3 && !isFormatting) {
                isFormatting = true;
            } else {
                isFormatting = false;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            prevLength = s.length();

            if (buffer.length() > 0) {
                buffer.delete(0, buffer.length());
            }
            // Counts the spaces in the old text; this count is compared with the spaces in the
            // rewritten text to shift the cursor.
            spaceCount = 0;
            // 计算当前输入的source里面空格的个数
            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) == ' ')
                    spaceCount++;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

            if (isFormatting) {
                // The cursor position in the edited text, before regrouping.
                cursorPos = mCardNumInput.getSelectionEnd();
                // 去除掉所有的空格
                for (int i = 0; i < buffer.length();) {
                    if (buffer.charAt(i) == ' ') {
                        buffer.deleteCharAt(i);
                        continue;
                    }
                    i++;
                }

                // 每隔5个位置让位插入空格
                int newSpaceCount = 0;
                // Spaces go in at indexes 4, 9, 14 and 19, each insertion shifting the rest, so
                // digits fall into groups of four. The loop bound means no space is added at the
                // end: 123456789 becomes 1234 5678 9. At most four spaces are added, so every
                // digit after the sixteenth stays in one final group.
                for (int i = 0; i < buffer.length(); i++) {
                    if (i == 4 || i == 9 || i ==14||i==19) {
                        buffer.insert(i, ' ');
                        newSpaceCount++;
                    }
                }

                // The cursor moves right by the number of spaces gained. With old text 1234,
                // typing 5 gives text 12345 and cursor 5; the rewrite gives 1234 5 with one more
                // space, so the cursor lands at 6, after the 5.
                if (newSpaceCount > spaceCount) {
                    cursorPos = cursorPos + (newSpaceCount - spaceCount);
                }

                // 把stringbuffer转换为char数组，好方便取值赋值，重新给editText填值
                chars = new char[buffer.length()];
                buffer.getChars(0, buffer.length(), chars, 0);
                String str = buffer.toString();

                // Clamps the cursor to the text. Deleting the 5 from 1234 5 leaves "1234 ", which
                // reformats to 1234 while the cursor was at 5, so the cursor is pulled back to 4.
                if (cursorPos > str.length()) {
                    cursorPos = str.length();
                } else if (cursorPos < 0) {
                    cursorPos = 0;
                }

                mCardNumInput.setText(str);
                Editable mEditable = mCardNumInput.getText();
                Selection.setSelection(mEditable, cursorPos);
                // Cleared here as well as by the nested onTextChanged, so the next user edit can
                // arm formatting again.
                isFormatting = false;
            }
        }
    };

    @Override
    protected final void onServiceReady(IServiceAIDL aidl) {
        try {
            // If getCurrentUser throws, the error is only logged and currentUser keeps its
            // previous value, null on the first connect, so the send button keeps doing nothing.
            currentUser = aidl.getCurrentUser();
            if (currentUser != null) {
                mPhoneNumView.setText(currentUser.getCellphone());
            }
        } catch (Exception e) {
            Log.e("UI", "get current user cell phone exception.", e);
        }
    }
}
