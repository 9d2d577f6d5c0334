/*
 * Binds the recommendation grid of UserAttentionRecmActivity and splits its work across threads.
 * onCreate creates the helper and loader before the parent runs, then sets the layout. The
 * setContentView override fires onViewChanged, which builds the grid footer and a RecmAdapter
 * given a RecmAttentionListener. Loading recommendations, adding an attention and removing one run
 * their parent versions on BackgroundExecutor. Delivering the recommendation list and the
 * attention-added and attention-removed callbacks are posted to the main looper, so the parent's
 * loading runs off the UI thread and its view updates run on it.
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

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import com.torvafen.hedone.model.UserAttentionDTO;

import torvafen.android.activity.R;
import torvafen.android.data.loader.AttentionLoader;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.view.HeaderFooterGridView;

public final class UserAttentionRecmActivity_
    extends UserAttentionRecmActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
    /**
     * Main-looper handler shared by the three result callbacks, so their parent versions always
     * run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @SuppressWarnings("unused")
    public static UserAttentionRecmActivityIntentBuilder newBuilder(Context context) {
        return new UserAttentionRecmActivityIntentBuilder(context);
    }

    @SuppressWarnings({
        "NullArgumentToVariableArgMethod",
        "UnnecessaryLocalVariable"
    })
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The helper and loader exist before super.onCreate, so the parent code can use them.
        activityHelper = ActivityHelper.getInstance(this);
        attentionLoader = new AttentionLoader(this);
        super.onCreate(savedInstanceState);
        // The previous notifier is restored; the binding then goes through this activity's own
        // viewNotifier field when setContentView runs.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.fragment_userattention);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change reruns onViewChanged, so each replacement layout is bound again.
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Platforms before API 5 do not call onBackPressed by themselves
        if (SdkVersionHelper.getSdkInt()< 5) {
            // Before API 5 the first back press is routed to onBackPressed by hand.
            if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                if (event.getRepeatCount() == 0) {
                    onBackPressed();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public static final class UserAttentionRecmActivityIntentBuilder
        extends ActivityIntentBuilder<UserAttentionRecmActivityIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public UserAttentionRecmActivityIntentBuilder(Context context) {
            super(context, UserAttentionRecmActivity_ .class);
        }

        /**
         * Only an Activity context can get a result; any other context starts the screen plainly,
         * and from Jelly Bean on it passes lastOptions.
         */
        @Override
        public void startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
        }

    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        mGridView = ((HeaderFooterGridView) finder.findViewById(R.id.mGridView));
        // The helper takes the parent's loading dialog before it is handed to the loader.
        activityHelper.loadingDialog = loadingDialog;
        attentionLoader.setActivityHelper(activityHelper);
        View view = LayoutInflater.from(this).inflate(R.layout.loading_more_layout, null);
        loadingStateView = view.findViewById(R.id.loading_state);
        noMoreStateView = view.findViewById(R.id.nomore_state);
        noMoreStateText = ((TextView) view.findViewById(R.id.nomore_state_text));
        mGridView.addFooterView(view);
        // Both footer states start invisible, so the footer takes space but shows nothing at
        // first.
        loadingStateView.setVisibility(View.INVISIBLE);
        noMoreStateView.setVisibility(View.INVISIBLE);
        // Unlike the paged grids in the other screens, bottom load-more is switched off here and
        // no load-more listener is registered.
        mGridView.setEnableBottomLoadMore(false);
        // The adapter is given a RecmAttentionListener bound to this activity, and the grid then
        // uses it.
        recmAdapter = new RecmAdapter(this, new RecmAttentionListener(this));
        mGridView.setAdapter(recmAdapter);
    }

    @Override
    public void onAttentionAdded(final String key, final UserAttentionDTO userAttention) {
        // Posted to the main thread so the parent's handling of an added attention can change
        // views; key and userAttention are final so the runnable can capture them.
        handler.post(new Runnable() {


            @Override
            public void run() {
                UserAttentionRecmActivity_.super.onAttentionAdded(key, userAttention);
            }

        }
        );
    }

    @Override
    public void showRecommendList(final List<UserAttentionDTO> recommendList) {
        // The list may arrive from a background thread, so the parent's display code is deferred
        // to the UI thread.
        handler.post(new Runnable() {


            @Override
            public void run() {
                UserAttentionRecmActivity_.super.showRecommendList(recommendList);
            }

        }
        );
    }

    @Override
    public void onAttentionRemoved(final String key, final UserAttentionDTO userAttention) {
        // Like the added case, the parent's removal handling runs on the UI thread after work
        // already queued there.
        handler.post(new Runnable() {


            @Override
            public void run() {
                UserAttentionRecmActivity_.super.onAttentionRemoved(key, userAttention);
            }

        }
        );
    }

    @Override
    public void removeAttention(final UserAttentionDTO userAttention) {
        // The parent's removeAttention runs on an executor thread, so any view change it needs
        // must go through the posted callbacks; a throwable goes to the default uncaught-exception
        // handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    UserAttentionRecmActivity_.super.removeAttention(userAttention);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void addAttention(final UserAttentionDTO userAttention) {
        // The parent's addAttention also runs in the background, queued with an empty id and
        // serial and no delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    UserAttentionRecmActivity_.super.addAttention(userAttention);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void loadRecommendData() {
        // Loading recommendations runs off the UI thread, and the result is shown through the
        // posted showRecommendList.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    UserAttentionRecmActivity_.super.loadRecommendData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
