/*
 * Binds the album publishing screen to the fields of PublishAlbumActivity and wires its video
 * controls. onCreate reads the album type, runs the base onCreate with this instance's notifier
 * installed, then sets the layout. The notifier calls onViewChanged, which binds the views,
 * attaches handlers for recording, playing and deleting a video, then runs initViews. These
 * handlers share allowRecord, videoPath and videoThumbPath with the base class: recording opens a
 * recorder, playback opens the stored path, and deletion resets that state and hides the video
 * area.
 */
package torvafen.android.activity.classgroup.album;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duanqu.qupai.sdk.AliyunRecordManager;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.activity.setting.VideoPlayActivity;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.AlertUtil;

public final class PublishAlbumActivity_ extends PublishAlbumActivity implements HasViews, OnViewChangedListener {
    /**
     * Per-instance notifier: it collects this activity as a listener while installed, and each
     * setContentView variant fires it.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousValue = OnViewChangedNotifier.replaceNotifier(this.injector);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // albumType is read before the base onCreate so it is already set when the base onCreate
        // runs.
        readExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousValue);
        // Setting the layout triggers onViewChanged, so every view field is bound only after this
        // call.
        setContentView(R.layout.activity_publish_album);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Firing after the base call makes onViewChanged bind against the content just set.
        this.injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        this.injector.notifyViewChanged((HasViews) this);
    }

    public static IntentBuilder createIntentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Devices before API 5 do not call onBackPressed on their own
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == 4 && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public View findViewById(int id) {
        // Delegates to the base; onViewChanged receives this activity as its view finder.
        return super.findViewById(id);
    }

    @Override
    public final void onViewChanged(HasViews finder) {
        this.commentLayout = finder.findViewById(R.id.mAlbumCommentLay);
        this.videoPlayLayout = (RelativeLayout) finder.findViewById(R.id.mAlbumVideoPlay);
        this.videoTimeText = (TextView) finder.findViewById(R.id.mAlbumVideoTime);
        this.videoLayout = finder.findViewById(R.id.mAlbumVideoLay);
        this.videoDeleteButton = (ImageView) finder.findViewById(R.id.mAlbumVideoDelete);
        this.imageVideoButton = (ImageView) finder.findViewById(R.id.mImageVideoBtn);
        this.videoImage = (ImageView) finder.findViewById(R.id.mAlbumVideoImage);
        this.emojiconButton = (ImageView) finder.findViewById(R.id.mEmojiconBtn);
        // Handlers are attached only to views the layout contains.
        if (this.imageVideoButton != null) {
            this.imageVideoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    PublishAlbumActivity activity = PublishAlbumActivity_.this;
                    // Recording is refused only when allowRecord is false and a video path is
                    // already held; in every other case the recorder opens.
                    if (!activity.allowRecord && !CheckUtil.isEmpty(activity.videoPath)) {
                        AlertUtil.showToast("");
                    } else {
                        AliyunRecordManager.getInstance().startRecorder(activity, 119);
                    }
                }
            });
        }
        if (this.videoPlayLayout != null) {
            this.videoPlayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    PublishAlbumActivity activity = PublishAlbumActivity_.this;
                    // Tapping the video area plays something only when CheckUtil reports a stored
                    // path; otherwise the tap does nothing.
                    if (!CheckUtil.isEmpty(activity.videoPath)) {
                        VideoPlayActivity.start(activity, activity.videoPath);
                    }
                }
            });
        }
        if (this.videoDeleteButton != null) {
            this.videoDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    PublishAlbumActivity activity = PublishAlbumActivity_.this;
                    // Deleting re-enables recording and clears the time label and both paths at
                    // once, so the record button works again even before the video area has
                    // disappeared.
                    activity.allowRecord = true;
                    activity.videoTimeText.setText("");
                    activity.imageVideoButton.setEnabled(true);
                    activity.videoPath = "";
                    activity.videoThumbPath = "";
                    activity.videoLayout.startAnimation(activity.hideAnimation);
                    // VideoRemovedRunnable runs 300 ms after the hide animation starts, posted
                    // through the view onto the UI thread.
                    activity.videoLayout.postDelayed(new VideoRemovedRunnable(activity), 300L);
                }
            });
        }
        // initViews runs last, after every view field is bound and the handlers are attached.
        initViews();
    }

    private void readExtras() {
        Bundle extras_ = getIntent().getExtras();
        // albumType changes only when the extra is present; otherwise it keeps its current value.
        if (extras_ != null && extras_.containsKey("mAlbumType")) {
            this.albumType = extras_.getInt("mAlbumType");
        }
    }

    @Override
    public final void setIntent(Intent newIntent) {
        // A replaced intent updates albumType but does not rerun onViewChanged or initViews.
        super.setIntent(newIntent);
        readExtras();
    }

    public static final class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, PublishAlbumActivity_.class);
        }

        @Override
        public final void startForResult(int requestCode) {
            // Launch order: support fragment, then framework fragment (with options only from API
            // 16 on), then an Activity context via ActivityCompat. A plain context uses
            // startActivity, so no result can come back.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                if (Build.VERSION.SDK_INT >= 16) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    fragment.startActivityForResult(intent, requestCode);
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
