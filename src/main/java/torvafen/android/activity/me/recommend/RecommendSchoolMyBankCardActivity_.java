/*
 * Shows the saved bank card and opens the add-card screen. onCreate reads the mUserInfo extra into
 * bankInfo, runs the parent onCreate and then sets the layout, which runs onViewChanged.
 * onViewChanged binds the card text views and makes the add-card view open
 * RecommendSchoolAddCardActivity_ for a result. It closes the screen when there is no bankInfo and
 * otherwise calls displayCardInfo. loadBankCard moves the parent's loading onto
 * BackgroundExecutor, and showBankCard reposts the parent's display onto the main looper.
 */
package torvafen.android.activity.me.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.data.loader.ActivityDataLoader;
import torvafen.android.db.po.userbonus.UserInfo;
import torvafen.android.libary.utils.helper.ActivityHelper;

public final class RecommendSchoolMyBankCardActivity_ extends RecommendSchoolMyBankCardActivity
    implements HasViews, OnViewChangedListener {

    /**
     * Fires onViewChanged after each setContentView overload.
     */
    private final OnViewChangedNotifier viewHolder = new OnViewChangedNotifier();
    private Handler mainHandler;

    public RecommendSchoolMyBankCardActivity_() {
        super();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // viewHolder is the current notifier only while super.onCreate runs, and the previous one
        // is restored afterwards.
        OnViewChangedNotifier previousViewHolder = OnViewChangedNotifier.replaceNotifier(viewHolder);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) (this));
        activityHelper = ActivityHelper.getInstance(this);
        dataBinder = new ActivityDataLoader(this);
        // bankInfo must be set before onViewChanged, which either shows it or finishes.
        injectExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHolder);
        // Setting the layout runs onViewChanged, so the null check on bankInfo happens after the
        // parent's onCreate.
        setContentView(R.layout.activity_bind_card);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 the first back press goes to onBackPressed by hand.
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
        // addCardView and containerView are plain views. The three card fields are TextViews.
        addCardView = viewFinder.findViewById(R.id.addCard);
        containerView = viewFinder.findViewById(R.id.mContainer);
        bankCardNumText = ((TextView) viewFinder.findViewById(R.id.mBackNum));
        reallyNameText = ((TextView) viewFinder.findViewById(R.id.mReallyName));
        bankNameText = ((TextView) viewFinder.findViewById(R.id.mBackName));
        if (addCardView!= null) {
            addCardView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The current bankInfo is passed on to the add-card screen. Because the
                    // context is an Activity, the result returns here under request code 133.
                    RecommendSchoolAddCardActivity_.getIntentBuilder(RecommendSchoolMyBankCardActivity_.this).extra("mUserInfo", bankInfo).startForResult(133);
                }

            });
        }
        // The loading dialog is given to the helper before bind.
        activityHelper.loadingDialog = loadingDialog;
        dataBinder.bind(activityHelper);
        // Without a card passed in through mUserInfo the screen closes at once. finish does not
        // stop the method, but nothing follows it.
        if (bankInfo == null) {
            finish();
        } else {
            // Calls the parent's displayCardInfo directly to fill the card fields from bankInfo.
            super.displayCardInfo();
        }
    }

    /**
     * bankInfo keeps its previous value when the key is absent.
     */
    private void injectExtras() {
        // A missing bundle is also left alone.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("mUserInfo")) {
                bankInfo = ((UserInfo) extras_.getSerializable("mUserInfo"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras();
    }

    @Override
    public void showBankCard(final UserInfo bankInfo) {
        // Posts the parent's showBankCard to the UI thread, so loadBankCard's worker thread can
        // call it.
        mainHandler.post(new Runnable() {


            @Override
            public void run() {
                RecommendSchoolMyBankCardActivity_.super.showBankCard(bankInfo);
            }

        });
    }

    @Override
    public void loadBankCard() {
        // Runs the parent's loading off the UI thread. A throwable goes to the default
        // uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    RecommendSchoolMyBankCardActivity_.super.loadBankCard();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
