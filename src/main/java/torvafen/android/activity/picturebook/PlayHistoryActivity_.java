/*
 * Launches and prepares the history screen: it reads the "titleName" and "operationId" intent
 * extras, binds the layout's views to the parent's fields, and then calls the parent's
 * onViewChanged. onCreate reads the extras before super.onCreate. setContentView then makes the
 * OnViewChangedNotifier call onViewChanged(HasViews), so fields are bound before list setup uses
 * them. IntentBuilder_ starts the screen for a result from a support fragment, a fragment or an
 * activity.
 */
package torvafen.android.activity.picturebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.libary.view.HeaderFooterGridView;

public final class PlayHistoryActivity_
        extends PlayHistoryActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's notifier lets registerOnViewChangedListener attach this
        // activity to it; the previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Reading the extras first means titleName and operationType are set before any view work.
        readIntentExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the previous notifier is restored; the setContentView override
        // below then fires this activity's own notifier.
        setContentView(torvafen.android.activity.R.layout.activity_play_history);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies after the content is set, so binding runs
        // whichever form is used.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PlayHistoryActivity_.IntentBuilder_ intent(Context context) {
        return new PlayHistoryActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        final int eventSdkVersion = SdkVersionHelper.getSdkInt();
        // Below SDK 5, a first back-key press that is not a repeat is routed to onBackPressed; the
        // event still goes to the superclass in every case.
        if (eventSdkVersion < 5) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fields are bound from the layout before onViewChanged() runs, because list setup
        // dereferences them.
        mPlayRecentHint = ((TextView) hasViews.findViewById(torvafen.android.activity.R.id.mPlayRecentHint));
        mPlayHistoryHint = ((TextView) hasViews.findViewById(torvafen.android.activity.R.id.mPlayHistoryHint));
        mCollectionRecommend = ((TextView) hasViews.findViewById(torvafen.android.activity.R.id.mCollectionRecommend));
        mNoPlayHistory = hasViews.findViewById(torvafen.android.activity.R.id.mNoPlayHistory);
        mHasPlayHistory = hasViews.findViewById(torvafen.android.activity.R.id.mHasPlayHistory);
        mChildSongLv = ((HeaderFooterGridView) hasViews.findViewById(torvafen.android.activity.R.id.mChildSongLv));
        mPullToRefreshView = ((torvafen.android.libary.view.RefreshGridView.PullToRefreshView) hasViews.findViewById(torvafen.android.activity.R.id.mPullToRefreshView));
        mPlayTopView = hasViews.findViewById(torvafen.android.activity.R.id.mPlayTopView);
        onViewChanged();
    }

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        // Missing extras or missing keys leave titleName null and operationType 0.
        if (extras != null) {
            if (extras.containsKey("titleName")) {
                titleName = extras.getString("titleName");
            }
            if (extras.containsKey("operationId")) {
                operationType = extras.getInt("operationId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so titleName and operationType follow the new intent.
        readIntentExtras();
    }

    public static final class IntentBuilder_
            extends ActivityIntentBuilder<PlayHistoryActivity_.IntentBuilder_> {

        private android.support.v4.app.Fragment supportFragment;
        private android.app.Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, PlayHistoryActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Tries a support fragment first, then a platform fragment, then an Activity context.
            // A plain Context can only call startActivity, so no result comes back in that case.
            // lastOptions is passed to the fragment and plain-context paths only on SDK 16 and
            // above.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
                    if (android.os.Build.VERSION.SDK_INT >= 16) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (android.os.Build.VERSION.SDK_INT >= 16) {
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
        // Passes the lookup straight to the activity, exposing findViewById publicly for the
        // HasViews interface.
        return super.findViewById(id);
    }
}
