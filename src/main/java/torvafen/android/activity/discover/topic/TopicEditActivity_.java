/*
 * Opens an editor for an existing topic post, fills it from the TopicPost passed in the intent
 * extras, and wires its image and emoji controls. onCreate makes this instance's view notifier
 * current and registers itself with it. It then reads the extras, runs the parent's onCreate, puts
 * the previous notifier back and sets the layout. Every setContentView overload notifies the
 * notifier, which runs onViewChanged to bind views, copy the post's images, title, content and id,
 * and build the edit, upload and completion URLs. IntentBuilder_ builds intents that start this
 * subclass.
 */
package torvafen.android.activity.discover.topic;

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
import android.widget.EditText;
import android.widget.LinearLayout;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.activity.classgroup.notice.ImageAndTextContainer;
import torvafen.android.db.po.topic.TopicPost;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;

public final class TopicEditActivity_ extends TopicEditActivity implements HasViews, OnViewChangedListener {

    /**
     * Holds this instance's view listeners; it is the current notifier only while super.onCreate
     * runs, and each setContentView overload notifies it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, so it can be put back once the
        // parent's onCreate is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registration goes to whichever notifier is current, so it must follow the replace for
        // this activity to land in its own notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before super.onCreate, so topicPost is already set when the parent's
        // onCreate runs.
        injectExtras_();
        super.onCreate(savedInstanceState);
        // Putting the previous notifier back keeps later registrations made elsewhere out of this
        // instance's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, which reads topicPost's fields. topicPost must
        // be non-null by this point.
        setContentView(R.layout.activity_common_edit);

    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super means the new layout's views exist when onViewChanged looks them
        // up.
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

    /**
     * Callers start the editor through this builder so the target class is this subclass;
     * injectExtras_ reads the post from the "mTopicPost" key.
     */
    public static TopicEditActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new TopicEditActivity_.IntentBuilder_(context);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below platform version 5, a first press of Back (key code 4) is routed to onBackPressed,
        // and repeats are skipped. The event still reaches super.onKeyDown in every case.
        if ((SdkVersionHelper.getSdkInt() < 5)) {
            if ((keyCode == 4)
                    && (event.getRepeatCount() == 0)) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public View findViewById(int id) {
        // Satisfies HasViews by delegating to the activity's own lookup.
        return super.findViewById(id);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        selectImageButton = hasViews.findViewById(R.id.mImageSelectBtn);
        titleField = ((com.rockerhieu.emojicon.EmojiconEditText) hasViews.findViewById(R.id.mTitleField));
        captureButton = hasViews.findViewById(R.id.mImageCaptureBtn);
        rootLayout = hasViews.findViewById(R.id.rootLayout);
        mainContainer = ((LinearLayout) hasViews.findViewById(R.id.mMainContainer));
        contentField = ((com.rockerhieu.emojicon.EmojiconEditText) hasViews.findViewById(R.id.mContentField));
        // Only the two buttons are null-checked. contentField, titleField and mainContainer are
        // used below without checks, so the layout must contain them.
        if (captureButton != null) {
            captureButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public final void onClick(View view) {
                    TopicEditActivity activity = TopicEditActivity_.this;
                    activity.emojiconHelper.toggleSoftKeyboard(true);
                    // The container holds at most 20 images: with 19 the capture starts, with 20 a
                    // toast is shown instead. The keyboard call on emojiconHelper runs first
                    // either way.
                    if (activity.imageContainer.getCount() >= 20) {
                        AlertUtil.showToast("\u60a8\u6700\u591a\u53ea\u80fd\u9009\u62e920\u5f20\u7167\u7247");
                    } else {
                        activity.captureImage();
                    }
                }

            });
        }
        if (selectImageButton != null) {
            selectImageButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public final void onClick(View view) {
                    // This listener does no image count check of its own.
                    TopicEditActivity_.this.chooseOriginOrDefineImgClicked();
                }

            });
        }
        // Fill the editor from the topic being edited
        pictureModels.addAll(topicPost.imageTextList);
        title = topicPost.title;
        content = topicPost.content;
        // topicPostId is assigned before the upload and transfer-completed URLs below are built from
        // it.
        topicPostId = topicPost.id;
        // typeName feeds both the window title and the content hint, so changing it here changes
        // both.
        typeName = "\u8bdd\u9898";
        setTitle(typeName + "\u7f16\u8f91");
        contentField.setHint("\u5728\u6b64\u8f93\u5165" + typeName
                + "\u5185\u5bb9\uff0c\u53ef\u4ee5\u70b9\u51fb\u4e0b\u65b9\u56fe\u6807\u589e\u52a0\u7167\u7247\u54e6");
        View emojiconButton = findViewById(R.id.mEmojiconBtn);
        // emojiconHelper and imageContainer are created after the click listeners above. This works
        // because the listeners read these fields only when a click arrives.
        emojiconHelper = new com.rockerhieu.emojicon.emoji.EmojiconHelper(getSupportFragmentManager(),
                findViewById(R.id.emojicons), emojiconButton, null, this);
        imageContainer = new ImageAndTextContainer(this);
        // The edit URL does not depend on the post; the upload and completion URLs carry
        // topicPostId.
        editUrl = Uris.editTitleAndContentToTopic40();
        uploadPictureUrl = Uris.getEditTopicPostPicture(topicPostId);
        transferCompletedUrl = Uris.postTopicPostDataTransferCompleted(topicPostId);
        // The text fields are filled only after the helper and image container exist.
        titleField.setText(title);
        contentField.setText(content);
        // The container is filled before it is added to mainContainer, so it is attached with the
        // post's pictures already in it.
        imageContainer.addTopicPictures(pictureModels);
        mainContainer.addView(imageContainer);
    }

    private void injectExtras_() {
        // Reads the intent current at call time. A missing bundle or key leaves topicPost as it
        // was.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("mTopicPost")) {
                topicPost = ((TopicPost) extras_.getParcelable("mTopicPost"));
            }
        }
    }

    @Override
    public final void setIntent(Intent newIntent) {
        // Stores the new intent and reads mTopicPost again. onViewChanged is not run again, so
        // views keep what they already show.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static final class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TopicEditActivity_.class);
        }

        @Override
        public final void startForResult(int requestCode) {
            // Launchers are tried in order: support fragment, framework fragment, then the
            // context. The support fragment path passes no options bundle, and the framework
            // fragment passes one only from Jelly Bean on. When the context is not an Activity,
            // startActivity is used and requestCode has no effect.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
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

}
