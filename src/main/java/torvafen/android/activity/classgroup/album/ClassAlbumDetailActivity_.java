/*
 * Binds the album detail screen's views and launch extras to the fields of
 * ClassAlbumDetailActivity and wires their click handlers. onCreate reads the extras, runs the
 * base onCreate with this instance's notifier installed, then sets the layout. Each setContentView
 * variant fires the notifier, which calls onViewChanged. onViewChanged looks up the views, builds
 * the preview grid's header and footer, attaches adapters and listeners, and finally runs
 * initViews. The send button posts a reply to the album's reply endpoint through HttpUIExecuter,
 * and IntentBuilder starts this activity from a context or fragment.
 */
package torvafen.android.activity.classgroup.album;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvafen.hedone.api.ClassAblumResourceImpl;
import com.torvafen.hedone.model.ReplyRequest;

import java.util.Locale;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.activity.classgroup.MomentCommentsAdapter;
import torvafen.android.activity.classgroup.album.adapter.AlbumGridAdapter;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.libary.utils.helper.ActivityHelper;

public final class ClassAlbumDetailActivity_ extends ClassAlbumDetailActivity
        implements HasViews, OnViewChangedListener {
    /**
     * Per-instance notifier: while it is installed as the current notifier it collects this
     * activity as a listener, and every setContentView variant fires it.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Install this instance's notifier so that the registration below, and any made during the
        // base onCreate, attach to it; the previous notifier is kept so it can be restored.
        OnViewChangedNotifier previousValue = OnViewChangedNotifier.replaceNotifier(this.injector);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // The comments adapter is built before the layout is set because onViewChanged configures
        // it and hands it to the comment list.
        this.commentsAdapter = new MomentCommentsAdapter(this);
        // Extras are read before the base onCreate so that disableReply and albumId already hold
        // their launch values when the base onCreate and onViewChanged run.
        readExtras();
        super.onCreate(savedInstanceState);
        // Restore the prior notifier so that later registrations elsewhere are not routed to this
        // activity.
        OnViewChangedNotifier.replaceNotifier(previousValue);
        // Setting the layout fires the notifier, which triggers onViewChanged; no view field is
        // bound before this call.
        setContentView(R.layout.activity_class_album_detail);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the base has replaced the content makes onViewChanged bind against the
        // new view tree.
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
        // The event still goes to the base handler, so default key handling is unchanged.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Delegates to the base; onViewChanged receives this activity as its view finder.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public final void onViewChanged(HasViews finder) {
        this.sendReplyButton = (Button) finder.findViewById(R.id.mButtonSendComment);
        this.commentInput = (EditText) finder.findViewById(R.id.mTextComment);
        this.commentLayout = finder.findViewById(R.id.mCommentLayout);
        // The send handler is attached only if the layout contains the send button.
        if (this.sendReplyButton != null) {
            this.sendReplyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ClassAlbumDetailActivity activity = ClassAlbumDetailActivity_.this;
                    String content = activity.commentInput.getText().toString();
                    // Empty or null text shows a toast and sends nothing; a single space counts as
                    // content because only emptiness is checked.
                    if (TextUtils.isEmpty(content)) {
                        AlertUtil.showToast(R.string.toast_input_reply);
                    } else {
                        ReplyRequest request = new ReplyRequest();
                        // replyToUserId is read from the base class as it stands when the button
                        // is pressed.
                        request.repliedUserId = activity.replyToUserId;
                        request.content = content;
                        ClassAblumResourceImpl helper = ClassAblumResourceImpl.getInstance();
                        long albumId = activity.albumId;
                        ReplyResultListener listener = new ReplyResultListener(activity);
                        LoadingDialog dialog = activity.loadingDialog;
                        // Example: albumId 42 gives /classsquare/album/reply/42.
                        String path = "/classsquare/album/reply/{albumId}".replace("{albumId}", String.valueOf(albumId));
                        // The query carries the current session key; a fixed locale keeps the
                        // formatting independent of the device locale.
                        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
                        Post restRequest = new Post(Uris.buildRestURLForNewAPI(path, query));
                        // The body is the ReplyRequest serialised to JSON.
                        restRequest.setBody(JsonUtil.toJson(request));
                        // The dialog is shown only if the base class created one; it is also
                        // passed to the result handler together with the listener.
                        if (dialog != null) {
                            dialog.show();
                        }
                        HttpUIExecuter.execute(restRequest, new ClassAblumResourceImpl.AlbumReplyResult(helper, dialog, listener));
                    }
                }
            });
        }
        // Header and footer are inflated without a parent and attached to the grid further down,
        // so the lookups below search these detached trees rather than the activity layout.
        View header = LayoutInflater.from(getApplicationContext()).inflate(R.layout.class_album_detail_header, null);
        View footer = LayoutInflater.from(getApplicationContext()).inflate(R.layout.class_album_detail_footer, null);
        this.senderAvatar = (ImageView) header.findViewById(R.id.album_image_capture);
        this.senderNameText = (TextView) header.findViewById(R.id.album_text_name);
        this.dateText = (TextView) header.findViewById(R.id.album_text_date);
        this.contentText = (TextView) header.findViewById(R.id.album_text_desp);
        // Unlike its neighbours, the grid itself is found in the activity layout, not in the
        // header.
        this.previewGrid = (HeaderFooterGridView) findViewById(R.id.album_grid_preview);
        this.videoContainer = (FrameLayout) header.findViewById(R.id.mAlbumDetailVideoFrag);
        this.videoImage = (ImageView) header.findViewById(R.id.mAlbumDetailVideoImg);
        this.totalCountText = (TextView) footer.findViewById(R.id.mTotalCount);
        this.expandAllText = (TextView) footer.findViewById(R.id.mExpandAll);
        this.likeButton = (TextView) footer.findViewById(R.id.mSendLike);
        this.likeUserNamesText = (TextView) footer.findViewById(R.id.mLikeUserNames);
        this.likeNamesContainer = footer.findViewById(R.id.mLikeNamesContainer);
        this.commentCountText = (TextView) footer.findViewById(R.id.mCommentCount);
        this.commentList = (ListView) footer.findViewById(R.id.mCommentList);
        this.commentEntryButton = (TextView) footer.findViewById(R.id.mSendComment);
        // Header and footer are added before the adapter is set on the grid.
        this.previewGrid.addHeaderView(header);
        this.previewGrid.addFooterView(footer);
        this.albumAdapter = new AlbumGridAdapter(this, (byte) 0);
        this.previewGrid.setAdapter(this.albumAdapter);
        this.expandAllText.setOnClickListener(new ExpandAllClickListener(this));
        // disableReply, read from the extras in onCreate, decides whether comment rows allow
        // replies and, below, whether the like and comment buttons are enabled.
        this.commentsAdapter.replyDisabled = this.disableReply;
        this.commentsAdapter.sendReplyListener = new CommentItemListener(this);
        // The comments adapter gets the framework fragment manager, while the emoji helper below
        // uses the support one.
        this.commentsAdapter.fragmentManager = getFragmentManager();
        this.commentList.setAdapter(this.commentsAdapter);
        // The emoji helper links the emoji panel, the face button and the comment input field.
        this.emojiconHelper = new com.rockerhieu.emojicon.emoji.EmojiconHelper(getSupportFragmentManager(), findViewById(R.id.emojicons), findViewById(R.id.mFaceBtn), this.commentInput, this);
        this.previewGrid.setOnTouchListener(new PreviewGridTouchListener(this));
        this.likeButton.setOnClickListener(new SendLikeClickListener(this));
        this.commentEntryButton.setOnClickListener(new SendCommentClickListener(this));
        this.senderAvatar.setOnClickListener(new CaptureImageClickListener(this));
        this.activityHelper = new ActivityHelper(this);
        // With replies disabled, both the like button and the comment entry are turned off.
        ViewUtil.setEnabled(this.likeButton, !this.disableReply);
        TextView textView = this.commentEntryButton;
        boolean commentEnabled = this.disableReply ? false : true;
        ViewUtil.setEnabled(textView, commentEnabled);
        // the base's own setup of the page (adapters, emoji box, loading view) runs once here
        initViews();
    }

    private void readExtras() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras at all, both fields keep their current values.
        if (extras_ != null) {
            // Each key overwrites its field only when present; a missing key leaves the current
            // value, which on first launch is the field's default.
            if (extras_.containsKey("mDisableReply")) {
                this.disableReply = extras_.getBoolean("mDisableReply");
            }
            if (extras_.containsKey("mClassMomentId")) {
                // The album id arrives under the key mClassMomentId.
                this.albumId = extras_.getLong("mClassMomentId");
            }
        }
    }

    @Override
    public final void setIntent(Intent newIntent) {
        // A replaced intent has its extras re-read, but the views, adapters and listeners set up
        // in onViewChanged are not rebuilt.
        super.setIntent(newIntent);
        readExtras();
    }

    /**
     * Builds the launch intent for this activity; the base builder holds the context, intent and
     * options used below.
     */
    public static final class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ClassAlbumDetailActivity_.class);
        }

        @Override
        public final void startForResult(int requestCode) {
            // Launch order: support fragment, then framework fragment, then an Activity context
            // via ActivityCompat. Any other context cannot receive a result, so it starts the
            // activity plainly and the request code is dropped.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                // Options are passed only from API 16 on, where the overload that takes options
                // exists.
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
