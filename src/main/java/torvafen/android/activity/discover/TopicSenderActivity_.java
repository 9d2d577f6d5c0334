/*
 * Runs the topic-sender screen: it reads the group name and id from the launching intent, binds
 * the layout's views once the content view is set, and routes the capture, select and
 * group-picking taps to their handlers. onCreate loads the intent extras before the base onCreate,
 * because the base's setContentView fires onViewChanged, which ends in initData and must see
 * groupName and groupId already set. viewNotifier is current only for the span of the base
 * onCreate, so only that setContentView binds into this activity. IntentBuilder starts the screen
 * from a fragment, a support fragment, an activity or a plain context.
 */
package torvafen.android.activity.discover;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TopicSenderActivity_
    extends TopicSenderActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; each setContentView overload fires it so that onViewChanged rebinds
     * fields whenever the content view is replaced.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    public TopicSenderActivity_()
    {
    }

    public void onCreate(Bundle savedInstanceState)
    {
        // While viewNotifier is current, registerOnViewChangedListener attaches this activity to
        // it; the previous notifier is kept so it can be put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Must precede super.onCreate, since the view binding and initData triggered inside it
        // read the fields filled from the extras.
        loadIntentExtras();
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier keeps later view setups elsewhere from registering with
        // this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The base sets activity_topic_sender in its onCreate; the overridden setContentView then
        // fires onViewChanged, which binds the view fields and calls initData.
    }

    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        viewNotifier.notifyViewChanged(this);
    }

    public void setContentView(View view, android.view.ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    public void setContentView(View view)
    {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    public static torvafen.android.activity.discover.TopicSenderActivity_.IntentBuilder intent(Context context)
    {
        return new torvafen.android.activity.discover.TopicSenderActivity_.IntentBuilder(context);
    }

    public boolean onKeyDown(int keyCode, android.view.KeyEvent event)
    {
        // Devices below API 5 do not dispatch onBackPressed on their own
        if(SdkVersionHelper.getSdkInt() < 5 && keyCode == 4 && event.getRepeatCount() == 0)
            onBackPressed();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Plain delegation that lets the activity serve as the HasViews source passed to
     * onViewChanged.
     */
    public View findViewById(int id)
    {
        return super.findViewById(id);
    }

    /**
     * Casts each view to its expected widget type; a view missing from the layout leaves its field
     * null, and the null checks below then skip wiring its click listener.
     */
    public void onViewChanged(HasViews hasViews)
    {
        mainContainer = (LinearLayout)hasViews.findViewById(torvafen.android.activity.R.id.mMainContainer);
        selectGroupLayout = (RelativeLayout)hasViews.findViewById(torvafen.android.activity.R.id.mSelectGroup);
        titleField = (EditText)hasViews.findViewById(torvafen.android.activity.R.id.mTitleField);
        rootLayout = hasViews.findViewById(torvafen.android.activity.R.id.rootLayout);
        imageSelectButton = hasViews.findViewById(torvafen.android.activity.R.id.mImageSelectBtn);
        contentField = (com.rockerhieu.emojicon.EmojiconEditText)hasViews.findViewById(torvafen.android.activity.R.id.mContentField);
        imageCaptureButton = hasViews.findViewById(torvafen.android.activity.R.id.mImageCaptureBtn);
        groupNameView = (TextView)hasViews.findViewById(torvafen.android.activity.R.id.mGroupName);
        if(imageCaptureButton != null)
            imageCaptureButton.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    captureImage();
                }

            }
);
        if(imageSelectButton != null)
            imageSelectButton.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    selectImage();
                }

            }
);
        if(selectGroupLayout != null)
            selectGroupLayout.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    // Opens the group picker; its result comes back to this activity tagged with
                    // request code 18.
                    TopicGroupSelectActivity_.intent(TopicSenderActivity_.this).startForResult(18);
                }

            }
);
        // Called last so that initData sees every bound field and listener.
        initData();
    }

    /**
     * A missing key leaves the matching field at its current value, and absent extras leave both
     * fields untouched; for example, an intent that has only topicGroupId updates groupId and
     * keeps groupName.
     */
    private void loadIntentExtras()
    {
        android.content.Intent intent_ = getIntent();
        Bundle extras = intent_.getExtras();
        if(extras == null)
            return;
        if(extras.containsKey("topicGroupName"))
            groupName = extras.getString("topicGroupName");
        if(extras.containsKey("topicGroupId"))
            groupId = extras.getLong("topicGroupId");
    }

    /**
     * Re-reads the extras so groupName and groupId follow a replaced intent.
     */
    public void setIntent(Intent newIntent)
    {
        super.setIntent(newIntent);
        loadIntentExtras();
    }

    public static final class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context)
        {
            super(context, torvafen.android.activity.discover.TopicSenderActivity_.class);
        }

        /**
         * Tries the launch targets in a fixed order: support fragment, framework fragment,
         * activity context, then any other context; options are passed only on API 16 or higher,
         * and a non-activity context can only start the screen, so no result comes back in that
         * case.
         */
        public void startForResult(int requestCode)
        {
            if(supportFragment != null)
            {
                supportFragment.startActivityForResult(intent, requestCode);
                return;
            }
            if(fragment != null)
            {
                if(android.os.Build.VERSION.SDK_INT >= 16)
                {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                    return;
                } else
                {
                    fragment.startActivityForResult(intent, requestCode);
                    return;
                }
            }
            if(context instanceof Activity)
            {
                ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
                return;
            }
            if(android.os.Build.VERSION.SDK_INT >= 16)
            {
                context.startActivity(intent, lastOptions);
                return;
            } else
            {
                context.startActivity(intent);
                return;
            }
        }
    }

}
