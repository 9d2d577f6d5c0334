/*
 * Subclass of ChildSongPlayActivity that reads mSongId and mIntentType from the launch extras and
 * inflates the player layout. Once the layout is set, it binds the five player views, creates the
 * data cache, the share helper and an empty detail object, and requests the song detail with
 * playback enabled. Its setContentView override is what triggers that binding. A static builder
 * creates launch intents for the activity.
 */
package torvafen.android.activity.picturebook;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.http.model.SongDetailResponse;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.libary.utils.cache.DataCache;
import torvafen.android.util.UserLoginUtil;
import torvafen.android.util.thirdparty.ShareRecordUtil;

public final class ChildSongPlayActivity_ extends ChildSongPlayActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The parent's onCreate runs with this instance's notifier in place, and the extras are
        // already loaded; the previous notifier is restored after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadIntentExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, which binds the views and starts the detail
        // load.
        setContentView(R.layout.activity_childsong_player);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies only after the layout is attached, so the lookups in
        // onViewChanged find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ChildSongPlayActivity_.IntentBuilder_ intent(Context context) {
        return new ChildSongPlayActivity_.IntentBuilder_(context);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5 a first back press goes to onBackPressed; the key is still passed to
        // super.
        if (SdkVersionHelper.getSdkInt() < 5
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        mainContentView = ((ImageView) hasViews.findViewById(R.id.mMainContent));
        likeButton = ((ImageView) hasViews.findViewById(R.id.mPlaySongLike));
        songNameView = ((TextView) hasViews.findViewById(R.id.mPlaySongName));
        mainContentBgView = ((ImageView) hasViews.findViewById(R.id.mMainContentBg));
        mChildIcon = ((RoundedImageView) hasViews.findViewById(R.id.mChildIcon));
        // finish does not return early, so the rest of this method, including the detail request,
        // still runs when no user is logged in.
        if (!UserLoginUtil.isLoggedIn()) {
            finish();
        }
        mDataHelper = new DataCache(this);
        mShareHelper = new ShareRecordUtil(this);
        // mSongDetail is non-null from here on, even before the first response arrives.
        mSongDetail = new SongDetailResponse();
        // Passing true means that, once the detail arrives, types other than 1 queue the song and
        // start playback.
        super.loadSongDetail(true);
    }

    /**
     * Each extra is copied only when its key is present, so an absent key leaves the field
     * unchanged; also rerun by setIntent.
     */
    private void loadIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("mSongId")) {
                mSongId = (extras_.getLong("mSongId"));
            }
            if (extras_.containsKey("mIntentType")) {
                mIntentType = (extras_.getInt("mIntentType"));
            }
        }
    }

    @Override
    public final void setIntent(Intent intent) {
        super.setIntent(intent);
        loadIntentExtras();
    }

    public static final class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, ChildSongPlayActivity_.class);
        }

        @Override
        public final void startForResult(int requestCode) {
            // Same launcher order as the other builder: support fragment, framework fragment,
            // activity, then plain context. Options are passed only on JELLY_BEAN and later.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    fragment.startActivityForResult(intent, requestCode);
                }
            } else if (context instanceof Activity) {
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

    /**
     * Only delegates to super to satisfy HasViews.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }
}
