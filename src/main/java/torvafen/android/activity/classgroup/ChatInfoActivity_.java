/*
 * Subclass of ChatInfoActivity that supplies its ActivityHelper and ActivityPresenter, reads the
 * receive type and peer id from the intent, binds the views and starts a background load.
 * onViewChanged runs after the layout is set. It goes on only when neither peerId nor recvType is
 * -1; otherwise it logs the values and finishes. loadDataAsync runs the superclass body on a
 * background executor, and onMembersLoaded posts the superclass body to the main thread. The
 * nested builder, obtained from builder, starts this activity.
 */
package torvafen.android.activity.classgroup;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.data.loader.ActivityPresenter;
import com.torvafen.hedone.model.ContactGroup;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.view.ExpandGridView;
import torvafen.android.libary.view.SlipButton;

/**
 * 聊天信息列表
 */
public final class ChatInfoActivity_ extends ChatInfoActivity implements HasViews, OnViewChangedListener {
    /**
     * Collects this activity's listener registration; the setContentView overrides fire it so
     * onViewChanged runs after each layout is set.
     */
    private final OnViewChangedNotifier viewRegistry = new OnViewChangedNotifier();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // viewRegistry is the current notifier only while this registration and super.onCreate
        // run; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewRegistry);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // activityHelper, presenter and the intent extras are set before super.onCreate so the
        // superclass body can use them.
        this.activityHelper = ActivityHelper.create(this);
        this.presenter = new ActivityPresenter(this);
        this.readExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, which checks the extras and either starts
        // loading or finishes the activity.
        this.setContentView(R.layout.activity_chat_info);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every layout change rebinds the views and, when the extras are valid, runs
        // initComponents and starts another load.
        viewRegistry.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewRegistry.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        viewRegistry.notifyViewChanged(this);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    public static ChatInfoIntentBuilder builder(Context context) {
        return new ChatInfoIntentBuilder(context);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // keyCode 4 is the back key; onBackPressed exists only from SDK 5, so older versions call
        // it here on the first non-repeated press, and the event still goes on to super.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == 4 && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        this.slipButton = (SlipButton) hasViews.findViewById(R.id.mChatInfoSButton);
        this.memberGridView = (ExpandGridView) hasViews.findViewById(R.id.mChatMembGridView);
        this.memberLayout = (LinearLayout) hasViews.findViewById(R.id.mClassGroupMemberLay);
        this.totalText = (TextView) hasViews.findViewById(R.id.mClassGroupTotal);
        this.deleteText = (TextView) hasViews.findViewById(R.id.mChatInfoDelete);
        // -1 in either value means that field was not usable. Example: an intent with peerId but
        // no recvType leaves recvType unchanged by readExtras, and the activity finishes unless
        // recvType already held another value.
        if (this.peerId != -1L && this.recvType != -1) {
            // The helper gets the activity's loadingDialog before it is handed to the presenter,
            // so the presenter works with the same dialog that is shown below.
            this.activityHelper.loadingDialog = this.loadingDialog;
            this.presenter.setHelper(this.activityHelper);
            initComponents();
            // The dialog is shown before the load starts; loadDataAsync returns at once because
            // its work runs in the background.
            this.loadingDialog.show();
            this.loadDataAsync();
        } else {
            // Both values go into the log so the failing one can be seen; finish ends the activity
            // without starting a load.
            Log.e("UI", "ChatInfoActivity onCreate invalid args, peerId:" + this.peerId + ", recvType:" + this.recvType);
            this.finish();
        }
    }

    @Override
    public final void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        this.readExtras();
    }

    @Override
    public final void onMembersLoaded(final ContactGroup result) {
        // Runs the superclass body on the UI thread even when the caller is a background thread;
        // it runs after this method has returned.
        this.mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                ChatInfoActivity_.super.onMembersLoaded(result);
            }
        });
    }

    @Override
    public final void loadDataAsync() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public final void execute() {
                try {
                    ChatInfoActivity_.super.loadDataAsync();
                } catch (Throwable error) {
                    // A failure in the background load is handed to the default uncaught-exception
                    // handler instead of being lost inside the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), error);
                }
            }
        });
    }

    /**
     * Runs before super.onCreate and again from setIntent. Each key is read on its own, so an
     * intent that carries only one of them changes only that field.
     */
    private void readExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("recvType")) {
                recvType = extras_.getInt("recvType");
            }

            if (extras_.containsKey("peerId")) {
                peerId = extras_.getLong("peerId");
            }
        }

    }

    /**
     * Builds an Intent aimed at ChatInfoActivity_ and chooses how to start it.
     */
    public static final class ChatInfoIntentBuilder extends ActivityIntentBuilder<ChatInfoIntentBuilder> {
        private android.support.v4.app.Fragment supportV4Delegate_;
        private Fragment fragment_;

        public ChatInfoIntentBuilder(Context context) {
            super(context, ChatInfoActivity_.class);
        }

        @Override
        public final void startForResult(int requestCode) {
            // The start path is picked in this order: support fragment, platform fragment,
            // Activity context, any other context. The support fragment call passes no options
            // bundle.
            if (supportV4Delegate_ != null) {
                supportV4Delegate_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                // The fragment overload that takes lastOptions exists only from API 16.
                if (Build.VERSION.SDK_INT >= 16) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    fragment_.startActivityForResult(intent, requestCode);
                }
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else if (Build.VERSION.SDK_INT >= 16) {
                context.startActivity(intent, lastOptions);
            } else {
                context.startActivity(intent);
            }

        }
    }
}
