/*
 * Subclass of MyTopicActivity that wires its fields and views in the AndroidAnnotations style and
 * supplies an intent builder for starting it. onCreate creates the helpers, makes this instance's
 * OnViewChangedNotifier current while the superclass runs, then sets the layout. Each
 * setContentView override calls notifyViewChanged, which reaches onViewChanged to look up the
 * grid, build the footer and adapter, and request the first page. IntentBuilder picks how to
 * launch from what it holds.
 */
package torvafen.android.activity.discover;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.activity.discover.topic.TopicCustemListAdapter;
import torvafen.android.data.loader.ActivityPresenter;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.util.thirdparty.ShareRecordUtil;

public final class MyTopicActivity_ extends MyTopicActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While super.onCreate runs, this activity's notifier is the current one, so anything
        // registered with OnViewChangedNotifier in that time reaches it; the previous notifier is
        // restored right after.
        OnViewChangedNotifier previousBundle = OnViewChangedNotifier.replaceNotifier(this.viewHelper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both helpers exist before super.onCreate and before onViewChanged, which wires
        // dataHelper into presenter.
        this.dataHelper = ActivityHelper.create(this);
        this.presenter = new ActivityPresenter(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousBundle);
        // Setting the layout triggers notifyViewChanged and so onViewChanged, which therefore runs
        // only after the superclass's onCreate.
        this.setContentView(R.layout.activity_my_topic);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.viewHelper.notifyViewChanged(this);
    }

    public static IntentBuilder intentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK; on SDK levels below 5 a first back press is routed to
        // onBackPressed, and the key still passes on to the superclass.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == 4 && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews view) {
        gridView = (HeaderFooterGridView) view.findViewById(R.id.mGridView);
        // The loading dialog from the base activity is handed to the helper before the presenter
        // receives it.
        dataHelper.loadingDialog = loadingDialog;
        presenter.setHelper(dataHelper);
        // The logged-in user's id becomes the sender filter for every page request.
        senderId = LoginResultDAO.getInstance().getUserId();
        // The footer is inflated without a parent, and both of its states stay hidden until
        // onLoadMore shows one.
        View footerView = LayoutInflater.from(this).inflate(R.layout.loading_more_layout, null);
        loadingView = footerView.findViewById(R.id.loading_state);
        noMoreView = footerView.findViewById(R.id.nomore_state);
        noMoreText = (TextView) footerView.findViewById(R.id.nomore_state_text);
        noMoreText.setText(R.string.already_show_all);
        loadingView.setVisibility(View.INVISIBLE);
        noMoreView.setVisibility(View.INVISIBLE);
        gridView.addFooterView(footerView);
        adapter = new TopicCustemListAdapter(this, this, true);
        gridView.setAdapter(adapter);
        gridView.setEnableBottomLoadMore(true);
        gridView.setLoadMoreListener(this);
        shareHelper = new ShareRecordUtil(this);
        // The first page is requested last, because onLoadMore reads adapter.items and the
        // footer views set up above.
        onLoadMore();
    }

    public static final class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, MyTopicActivity_.class);
        }


        @Override
        public void startForResult(int requestCode) {
            // Launch target in order of preference: support fragment, platform fragment, an
            // Activity context; any other context starts the activity with no result.
            if (this.supportFragment != null) {
                this.supportFragment.startActivityForResult(this.intent, requestCode);
            } else if (this.fragment != null) {
                // Launch options are passed only from API 16 on.
                if(Build.VERSION.SDK_INT >= 16) {
                    this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
                } else {
                    this.fragment.startActivityForResult(this.intent, requestCode);
                }
            } else if (this.context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) this.context, this.intent, requestCode, this.lastOptions);
            } else {
                if(Build.VERSION.SDK_INT >= 16) {
                    this.context.startActivity(this.intent, this.lastOptions);
                } else {
                  this.context.startActivity(this.intent);
                }
            }

        }
    }
}
