/*
 * Feeds TopicGroupInfoActivity its layout, views and intent extra through AndroidAnnotations
 * helpers. onCreate reads the group extra, then sets the layout; every setContentView variant
 * fires the notifier, which calls onViewChanged to bind the views and run initData.
 * ActivityBuilder builds the launch intent and starts it from whichever fragment or context it
 * holds.
 */
package torvafen.android.activity.discover;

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

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;

public final class TopicGroupInfoActivity_ extends TopicGroupInfoActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    public TopicGroupInfoActivity_() {
    }

    public static ActivityBuilder builder(Context context) {
        return new ActivityBuilder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers this activity as a view listener on its own notifier and loads extras before
        // the layout is set, so groupExtra is already filled when onViewChanged calls initData.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.loadExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        this.setContentView(R.layout.activity_topic_group_info);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.annotationHelper.notifyViewChanged(this);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On SDK levels below 5, a first press of the back key, not a repeat, is routed to
        // onBackPressed.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == 4 && event.getRepeatCount() == 0) {
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are bound before initData because initData writes into all of them.
        this.longDespView = (TextView)hasViews.findViewById(R.id.topic_long_desp);
        this.despView = (TextView)hasViews.findViewById(R.id.topic_group_desp);
        this.bgView = (ImageView)hasViews.findViewById(R.id.topicGroupBG);
        this.icon = (RoundedImageView)hasViews.findViewById(R.id.topic_group_icon);
        this.titleView = (TextView)hasViews.findViewById(R.id.topic_group_title);
        this.initData();
    }

    private void loadExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        if(extras_ != null && extras_.containsKey("key_group")) {
            this.groupExtra = extras_.getSerializable("key_group");
        }

    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent refreshes groupExtra, but the views keep their content until initData runs
        // again.
        super.setIntent(newIntent);
        this.loadExtras();
    }

    public static final class ActivityBuilder extends ActivityIntentBuilder<ActivityBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ActivityBuilder(Context context) {
            super(context, TopicGroupInfoActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Launch source by priority: support fragment, platform fragment, Activity context,
            // then any other context. Options are passed only on SDK 16 and up, and a plain
            // context starts the activity without a result request, so requestCode is dropped
            // there.
            if(this.supportFragment != null) {
                this.supportFragment.startActivityForResult(this.intent, requestCode);
            } else if(this.fragment != null) {
                if(Build.VERSION.SDK_INT >= 16) {
                    this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
                } else {
                    this.fragment.startActivityForResult(this.intent, requestCode);
                }
            } else if(this.context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
            } else if(Build.VERSION.SDK_INT >= 16) {
                this.context.startActivity(this.intent, this.lastOptions);
            } else {
                this.context.startActivity(this.intent);
            }

        }
    }
}
