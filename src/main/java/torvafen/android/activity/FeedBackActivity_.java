/*
 * Extends FeedBackActivity with the wiring for the feedback chat screen. onCreate builds the
 * ActivityHelper and FeedbackPresenter, reads the launch extras and then inflates the layout. Each
 * setContentView call fires viewHelper, which calls onViewChanged to bind views and attach click
 * handlers. The send button packs the trimmed text, device details and chat type into a
 * UserFeedbackPO and passes it to sendFeedback, which runs the superclass send on
 * BackgroundExecutor. The loaded, paged and added callbacks are posted to the main looper before
 * reaching the superclass, while onSendFinished is also moved to BackgroundExecutor.
 */
package torvafen.android.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.classgroup.album.DeletablePhotoSwapActivity;
import torvafen.android.activity.common.BasePhotoSwapActivity;
import com.torvafen.http.model.UserFeedbackChat;
import torvafen.android.adapter.FeedbackLineAdapter;
import torvafen.android.data.loader.FeedbackPresenter;
import torvafen.android.db.po.UserFeedbackPO;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.utils.upgrade.VersionUtil;
import torvafen.android.libary.view.LoadBeforeListView;
import torvafen.android.service.PushIntentService;
import torvafen.android.view.RelativeLayoutDetectsSoftKeyboard;

/**
 * Implements HasViews so view lookups go through this activity, and OnViewChangedListener so
 * onViewChanged runs each time content is set.
 */
public final class FeedBackActivity_ extends FeedBackActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity; onCreate installs it as the current notifier while the
     * superclass initializes, and the setContentView overloads fire it.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whichever thread
     * posts them.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier and keeps the previous one, so listeners registered
        // during the steps below attach here; the previous notifier is put back once
        // super.onCreate returns.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Helper and presenter are created and extras read before super.onCreate, so the
        // superclass onCreate already finds them set.
        activityHelper = ActivityHelper.create(this);
        feedbackPresenter = new FeedbackPresenter(this);
        readExtras();
        // Hands the current loadingDialog to the helper, then shares that helper with the
        // presenter.
        activityHelper.loadingDialog = loadingDialog;
        feedbackPresenter.setActivityHelper(activityHelper);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        // Inflating the layout last triggers onViewChanged, which needs activityHelper,
        // feedbackPresenter and the extras already in place.
        setContentView(R.layout.activity_feed_back);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload notifies only after the view is set, so the bindings in onViewChanged
        // rerun on every call.
        super.setContentView(layoutResID);
        viewHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged(((HasViews) this));
    }

    /**
     * Entry point for callers: returns a builder whose intent targets this class.
     */
    public static FeedBackActivity_ .IntentBuilder intent(Context context) {
        return new FeedBackActivity_ .IntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // back key handling for API levels below 5
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            // Only a first, non-repeating back press on such old platforms is routed to
            // onBackPressed; the event still goes to super.onKeyDown, whose result is returned.
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public View findViewById(int id) {
        // Exposes the activity's lookup through HasViews; the notifier hands this activity to
        // onViewChanged as that HasViews.
        return super.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the matching field null.
        rootLayout = ((RelativeLayoutDetectsSoftKeyboard) hasViews.findViewById(R.id.mRootLayout));
        contentText = ((EditText) hasViews.findViewById(R.id.mContentText));
        selectImage = ((ImageView) hasViews.findViewById(R.id.mSelectImage));
        sendMessage = hasViews.findViewById(R.id.mSendMessage);
        chatListView = ((LoadBeforeListView) hasViews.findViewById(R.id.mLoadBeforeListView));
        // Click handlers are attached only when the view exists in the layout.
        if (selectImage!= null) {
            selectImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FeedBackActivity activity = FeedBackActivity_.this;
                    // The tag holds the chosen image's path: when set, a tap opens
                    // DeletablePhotoSwapActivity to preview it for a result; otherwise it opens
                    // the image picker window.
                    if (activity.selectImage.getTag()!= null) {
                        // an image is attached already: show it in the photo viewer
                        ArrayList<String> paths = new ArrayList<>();
                        paths.add((String) activity.selectImage.getTag());
                        BasePhotoSwapActivity.startPreviewForResult(activity, DeletablePhotoSwapActivity.class,
                            BasePhotoSwapActivity.toPreviewModels(paths), 0, 9);
                    } else {
                        activity.openSelectImageWindow(activity.selectImage);
                    }
                }

            }
            );
        }
        if (sendMessage!= null) {
            sendMessage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FeedBackActivity_ activity_ = FeedBackActivity_.this;
                    String content = activity_.contentText.getText().toString().trim();
                    // Rejects a send only when there is neither an image nor text: "  " trims to
                    // empty, so with pictureBytes null the toast is shown; an image alone or any
                    // non-blank text goes through.
                    if (activity_.pictureBytes == null && CheckUtil.isEmpty(content)) {
                        AlertUtil.showToast("\u8bf7\u8f93\u5165\u60a8\u8981\u54a8\u8be2\u7684\u95ee\u9898\uff0c\u6216\u4e0a\u4f20\u4e00\u5f20\u95ee\u9898\u53cd\u9988\u7684\u56fe\u7247");
                    } else {
                        // The dialog is shown on the UI thread before the request is built; the
                        // send itself runs in the background through sendFeedback.
                        activity_.loadingDialog.show();
                        String deviceInfo = "";
                        // If formatting the device string throws, the error is logged and
                        // deviceInfo stays empty, so the feedback is still sent.
                        try {
                            deviceInfo = activity_.getString(R.string.feedback_format, Build.BRAND,
                                Build.MODEL, Build.VERSION.RELEASE, Build.VERSION.SDK_INT,
                                VersionUtil.getVersionName(activity_), PushIntentService.getClientId());
                        } catch (Exception e) {
                            Log.e("UI", "feedBack get device info exception.", e);
                        }
                        UserFeedbackPO po = new UserFeedbackPO();
                        po.content = content;
                        po.deviceInfo = deviceInfo;
                        // A chatType of 0 is sent as type 1; any other value, such as 3, is sent
                        // unchanged.
                        po.type = activity_.chatType == 0 ? 1 : activity_.chatType;
                        activity_.sendFeedback(po, activity_.pictureBytes);
                    }
                }

            }
            );
        }
        // SOFT_INPUT_STATE_HIDDEN
        getWindow().setSoftInputMode(2);
        // chatListView and rootLayout are used without null checks, so the layout must contain
        // both ids.
        chatListView.setLoadMoreListener(loadMoreListener);
        // Registers this activity as the root layout's listener.
        rootLayout.setListener(this);
        chatListView.setOnTouchListener(touchListener);
        // The adapter starts with an empty list and is attached before any feedback arrives.
        adapter = new FeedbackLineAdapter(this, new ArrayList<UserFeedbackChat>());
        chatListView.setAdapter(adapter);
    }

    private void readExtras() {
        // Each key is read only when present, so a missing extra keeps the field's current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("mChatType")) {
                chatType = extras_.getInt("mChatType");
            }
            if (extras_.containsKey("hideOptionMenu")) {
                hideOptionMenu = extras_.getBoolean("hideOptionMenu");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras so chatType and hideOptionMenu follow the new intent.
        super.setIntent(newIntent);
        readExtras();
    }

    @Override
    public void onFeedbacksLoaded(final List<UserFeedbackChat> items) {
        // Posted to the main looper so the superclass handler works on the UI thread even when
        // called from a worker thread.
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                FeedBackActivity_.super.onFeedbacksLoaded(items);
            }

        });
    }


    @Override
    public void onMoreFeedbacksLoaded(final List<UserFeedbackChat> items) {
        // Same hop to the UI thread for a page of older items.
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                FeedBackActivity_.super.onMoreFeedbacksLoaded(items);
            }

        });
    }


    @Override
    public void onFeedbackAdded(final UserFeedbackChat newFeedback) {
        // Same hop to the UI thread for a single new entry.
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                FeedBackActivity_.super.onFeedbackAdded(newFeedback);
            }

        });
    }


    @Override
    public void sendFeedback(final UserFeedbackPO feedback, final byte[] buffer) {
        // Returns at once; the superclass send runs on BackgroundExecutor, and any Throwable it
        // raises is handed to the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    FeedBackActivity_.super.sendFeedback(feedback, buffer);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }


    @Override
    public void onSendFinished(final boolean isOk, final long feedbackId) {
        // Also dispatched to BackgroundExecutor, so the superclass onSendFinished runs off the UI
        // thread with the same error forwarding.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    FeedBackActivity_.super.onSendFinished(isOk, feedbackId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builder for launch intents; ActivityIntentBuilder supplies intent, context and lastOptions.
     */
    public static final class IntentBuilder
        extends ActivityIntentBuilder<FeedBackActivity_ .IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, FeedBackActivity_ .class);
        }


        @Override
        public void startForResult(int requestCode) {
            // Launch target precedence: support fragment, then platform fragment, then an Activity
            // context for a result; a plain Context can only call startActivity, so the request
            // code is dropped.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // The options bundle is passed only on API 16 and above, where these overloads
                    // exist.
                    if (Build.VERSION.SDK_INT >= 16) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= 16) {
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
