/*
 * Wires the add-card screen to its views and threads. onCreate installs this activity's view
 * notifier, reads the mUserInfo extra, runs the parent onCreate and only then sets the layout, and
 * that call runs onViewChanged. onViewChanged binds the fields and attaches the click handlers. It
 * also builds the bank picker popup, registers the SMS content observer and adds the card-number
 * watcher. sendVerifyCode and queryCardInfo move the parent's work onto BackgroundExecutor.
 * onCardInfoResult and showMessage repost the parent's handling to the main looper, so a worker
 * thread can call them and the UI work still runs on the UI thread.
 */
package torvafen.android.activity.me.recommend;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kankan.wheel.widget.WheelView;
import com.kankan.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.data.loader.ActivityDataLoader;
import torvafen.android.db.po.userbonus.UserInfo;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.view.dialog.BankCancelClickListener;
import torvafen.android.libary.view.dialog.BankConfirmClickListener;
import torvafen.android.libary.view.dialog.BankKeyListener;
import torvafen.android.libary.view.dialog.BankOutsideTouchListener;
import torvafen.android.libary.view.dialog.BankPopupWindowDialog;
import torvafen.android.helper.SmsCodeObserver;

/**
 * Each overridden method delegates to RecommendSchoolAddCardActivity and adds view binding, extra
 * injection or a thread switch around that call.
 */
public final class RecommendSchoolAddCardActivity_ extends RecommendSchoolAddCardActivity
    implements HasViews, OnViewChangedListener {

    /**
     * This notifier collects the listener registered during onCreate and calls onViewChanged each
     * time one of the setContentView overloads runs.
     */
    private final OnViewChangedNotifier viewHolder = new OnViewChangedNotifier();
    /**
     * Bound to the main looper in the constructor, so posts from any thread run on the UI thread.
     */
    private Handler mainHandler;

    public RecommendSchoolAddCardActivity_() {
        super();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes viewHolder the current notifier and returns the old one, so the
        // registration on the next line lands in viewHolder. The old notifier is put back after
        // super.onCreate.
        OnViewChangedNotifier previousViewHolder = OnViewChangedNotifier.replaceNotifier(viewHolder);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) (this));
        // The helper and loader are created before the layout is set because onViewChanged uses
        // both.
        activityHelper = ActivityHelper.getInstance(this);
        dataBinder = new ActivityDataLoader(this);
        // Extras are read before super.onCreate, so userInfo is already set when the parent's
        // onCreate runs.
        injectExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHolder);
        // The layout is set after super.onCreate returns, so all view binding in onViewChanged
        // happens after the parent's setup.
        setContentView(R.layout.activity_add_card);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification comes after the content is set, so findViewById inside onViewChanged
        // finds the new views. The same holds for every overload.
        viewHolder.notifyViewChanged((HasViews)this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHolder.notifyViewChanged((HasViews)this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHolder.notifyViewChanged((HasViews)this);
    }

    public static RecommendSchoolAddCardActivity_.IntentBuilder getIntentBuilder(Context context) {
        return new RecommendSchoolAddCardActivity_.IntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 the back key is not routed to onBackPressed, so the first press
        // (repeat count 0) calls it here. The event still goes on to super.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        mCardNameInput = ((EditText) viewFinder.findViewById(R.id.mCardName));
        mBankNameInput = ((EditText) viewFinder.findViewById(R.id.mBackName));
        mSecurityCodeInput = ((EditText) viewFinder.findViewById(R.id.mSecurityCode));
        mCardNumInput = ((EditText) viewFinder.findViewById(R.id.mCardNum));
        mSendCodeButton = ((Button) viewFinder.findViewById(R.id.mBindSendVefyCode));
        mPhoneNumView = ((TextView) viewFinder.findViewById(R.id.mPhoneNum));
        // The null checks only guard listener setup. mCardNumInput is dereferenced below without a
        // check, so the layout must contain mCardNum.
        if (mSendCodeButton != null) {
            mSendCodeButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The SMS helper starts before the request goes out. sendVerifyCode returns at
                    // once because its work runs on a background task. Nothing is sent before
                    // onServiceReady has set currentUser.
                    if (currentUser == null) {
                        return;
                    }
                    loadingDialog.showLoading();
                    sendVerifyCode(currentUser.getCellphone());
                }

            });
        }
        if (mBankNameInput != null) {
            mBankNameInput.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The soft keyboard is hidden first. The popup shown here is the one built and
                    // stored in bankDialog at the end of onViewChanged.
                    RecommendSchoolAddCardActivity activity = RecommendSchoolAddCardActivity_.this;
                    DeviceUtil.hideSoftInput(activity);
                    BankPopupWindowDialog dialog = activity.bankDialog;
                    dialog.popupWindow.showAtLocation(dialog.displayView, 80, 0, 0);
                    dialog.popupWindow.update();
                }

            });
        }
        // The loading dialog is handed to the helper before bind, so the bound loader sees it.
        activityHelper.loadingDialog = loadingDialog;
        dataBinder.bind(activityHelper);
        // Build the bank picker popup shown from the bank name field
        BankPopupWindowDialog dialog = new BankPopupWindowDialog(this, mBankNameInput);
        View popupView = LayoutInflater.from(dialog.context).inflate(torvafen.android.libary.R.layout.layout_select_back, null);
        View containerLayout = popupView.findViewById(torvafen.android.libary.R.id.container_layout);
        dialog.wheelView = (WheelView) popupView.findViewById(torvafen.android.libary.R.id.mBackName);
        dialog.okButton = (TextView) popupView.findViewById(torvafen.android.libary.R.id.mConfirmButton);
        dialog.cancelButton = (TextView) popupView.findViewById(torvafen.android.libary.R.id.mCancelButton);
        dialog.wheelView.a(dialog);
        dialog.okButton.setOnClickListener(new BankConfirmClickListener(dialog));
        dialog.cancelButton.setOnClickListener(new BankCancelClickListener(dialog));
        // The wheel list copies bankNameArray in order, so an empty array gives an empty wheel.
        dialog.bankNames = new ArrayList<>();
        for (int i = 0; i < dialog.bankNameArray.length; i++) {
            dialog.bankNames.add(dialog.bankNameArray[i]);
        }
        dialog.adapter = new ArrayWheelAdapter<>(dialog.context, dialog.bankNames);
        dialog.wheelView.setViewAdapter(dialog.adapter);
        // The popup is focusable, so its content view can get the key events handled by
        // BankKeyListener.
        dialog.popupWindow = new PopupWindow(popupView, -1, -2, true);
        ColorDrawable drawable = new ColorDrawable(-16777216);
        dialog.popupWindow.setBackgroundDrawable(drawable);
        dialog.popupWindow.setAnimationStyle(torvafen.android.libary.R.style.anim_enterorout_window);
        dialog.popupWindow.setFocusable(true);
        dialog.popupWindow.setTouchable(true);
        dialog.popupWindow.setOutsideTouchable(true);
        // The touch and key listeners get the dialog so they can act on its popup. The touch
        // listener also gets containerLayout.
        popupView.setOnTouchListener(new BankOutsideTouchListener(dialog, containerLayout));
        popupView.setOnKeyListener(new BankKeyListener(dialog));
        // bankDialog is set only here. The bank field's click handler can only fire after
        // onViewChanged returns, so it always finds it set.
        bankDialog = dialog;
        // new Handler() binds to the current thread, which is the UI thread because onViewChanged
        // is reached from onCreate. The observer fills mSecurityCodeInput from incoming messages.
        smsCodeObserver = new SmsCodeObserver(this, new Handler(), mSecurityCodeInput);
        // With notifyForDescendants true, changes under child URIs of CONTENT_URI also reach the
        // observer.
        getContentResolver().registerContentObserver(SmsCodeObserver.CONTENT_URI, true,
            smsCodeObserver);
        mCardNumInput.addTextChangedListener(cardNumWatcher);
    }

    /**
     * The extra is optional. A missing bundle or key leaves userInfo unchanged.
     */
    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("mUserInfo")) {
                userInfo = ((UserInfo) extras_.getSerializable("mUserInfo"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras();
    }

    @Override
    public void onCardInfoResult(final UserInfo userInfo) {
        // Returns at once. The parent's handler runs later on the UI thread, in the order the
        // results were posted.
        mainHandler.post(new Runnable() {


            @Override
            public void run() {
                RecommendSchoolAddCardActivity_.super.onCardInfoResult(userInfo);
            }

        });
    }

    @Override
    public void showMessage(final String msg) {
        mainHandler.post(new Runnable() {


            @Override
            public void run() {
                RecommendSchoolAddCardActivity_.super.showMessage(msg);
            }

        });
    }

    @Override
    public void sendVerifyCode(final String cellphone) {
        // The click handler returns without waiting. A throwable from the parent's send goes to
        // the default uncaught-exception handler of the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    RecommendSchoolAddCardActivity_.super.sendVerifyCode(cellphone);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void queryCardInfo() {
        // Same pattern as sendVerifyCode: the parent's query runs off the UI thread, and its
        // result comes back through onCardInfoResult.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    RecommendSchoolAddCardActivity_.super.queryCardInfo();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Builds the intent for RecommendSchoolAddCardActivity_ and starts it from a support fragment,
     * a platform fragment or a context.
     */
    public static final class IntentBuilder
        extends ActivityIntentBuilder<RecommendSchoolAddCardActivity_.IntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, RecommendSchoolAddCardActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Order of preference: support fragment, then platform fragment, then an Activity
            // context. A context that is not an Activity cannot receive a result, so it falls back
            // to startActivity and requestCode is dropped.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // The overload that takes options exists only from Jelly Bean on. Older
                    // platforms start the activity without lastOptions.
                    if (Build.VERSION.SDK_INT >= (Build.VERSION_CODES.JELLY_BEAN)) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= (Build.VERSION_CODES.JELLY_BEAN)) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
        }

    }

}
