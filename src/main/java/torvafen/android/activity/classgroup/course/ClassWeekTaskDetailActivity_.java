/*
 * Binds the week-task detail screen and gives it a launch builder. Before the base onCreate,
 * onCreate creates the activity helper and the presenter and reads the task id from the extras;
 * after it, onCreate sets the layout, which fires onViewChanged. That method binds the task and
 * comment views and hooks taps on the sender name and the send-comment view to the loaded task. It
 * also links the helper, presenter and callback, and puts a new comment adapter on the list. Taps
 * do nothing until the base has filled task.
 */
package torvafen.android.activity.classgroup.course;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.activity.UserCardActivity;
import torvafen.android.data.loader.ActivityPresenter;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.view.text.LinkEnableTextView;

public final class ClassWeekTaskDetailActivity_ extends ClassWeekTaskDetailActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    @Override
        public final void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        // activityHelper and weekTaskController exist before super.onCreate, but the helper is
        // attached to the presenter only later, in onViewChanged.
        activityHelper = ActivityHelper.create(this);
        weekTaskController = new ActivityPresenter(this);
        readExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
        setContentView(R.layout.activity_class_weektask_detail);
    }

    private void readExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // taskId keeps its earlier value when mWeekTaskId is absent or there are no extras.
            if (extras_.containsKey("mWeekTaskId")) {
                this.taskId = extras_.getLong("mWeekTaskId");
            }
        }
    }

    @Override
        public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewInjector.notifyViewChanged(((HasViews) this));
    }

    @Override
        public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged(((HasViews) this));
    }

    @Override
        public final void setContentView(View view) {
        super.setContentView(view);
        viewInjector.notifyViewChanged(((HasViews) this));
    }

    public static ClassWeekTaskDetailActivityBuilder createBuilder(Context context) {
        return new ClassWeekTaskDetailActivityBuilder(context);
    }

    @Override
        public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == 4 /* KeyEvent.KEYCODE_BACK */)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        contentView = ((LinkEnableTextView) hasViews.findViewById(R.id.mTaskContent));
        picturesContainer = ((LinearLayout) hasViews.findViewById(R.id.mPicturesContainer));
        commentList = ((ListView) hasViews.findViewById(R.id.mCommentList));
        senderNameView = ((TextView) hasViews.findViewById(R.id.mSenderName));
        mainScrollView = ((ScrollView) hasViews.findViewById(R.id.mMainScrollView));
        titleView6 = ((TextView) hasViews.findViewById(R.id.mTaskTitle));
        sendTimeView = ((TextView) hasViews.findViewById(R.id.mSendTime));
        // Kept as a plain View, since only its click listener is used.
        sendCommentView = hasViews.findViewById(R.id.mSendComment);
        commentCountView = ((TextView) hasViews.findViewById(R.id.mCommentCount));
        // Each listener is added only when its view is in the layout. A missing view is skipped
        // instead of failing.
        if (senderNameView!= null) {
            senderNameView.setOnClickListener(new View.OnClickListener() {


                    @Override
                        public void onClick(View view) {
                    ClassWeekTaskDetailActivity activity = ClassWeekTaskDetailActivity_ .this;
                    // task is null until it is loaded, so a tap before then is ignored. After
                    // that, the user card opens for task.senderId.
                    if (activity.task != null) {
                        UserCardActivity.start(activity, activity.task.senderId);
                    }
                }

            }
            );
        }
        if (sendCommentView!= null) {
            sendCommentView.setOnClickListener(new View.OnClickListener() {


                    @Override
                        public void onClick(View view) {
                    ClassWeekTaskDetailActivity activity = ClassWeekTaskDetailActivity_ .this;
                    if (activity.task != null) {
                        // Opens the reply screen with the task id under mMomentId. The result
                        // comes back to this activity with request code 153.
                        activity.startActivityForResult(new Intent(activity, PublishWeekTaskReplyActivity.class).putExtra("mMomentId", activity.task.id), 153);
                    }
                }

            }
            );
        }
        // The presenter gets its helper, and the helper gets its callback, only here, so before
        // the layout is set the presenter has no helper.
        activityHelper.dataLoadedListener = helperCallback;
        weekTaskController.setHelper(activityHelper);
        // The adapter gets a DeleteReplySender bound to this activity. commentList is not
        // null-checked, so the layout must contain mCommentList. Every setContentView call builds
        // a fresh adapter and a fresh assistant.
        adapter = new ClassWeekTaskDetailActivity.PageDataAdapter(this, new ClassWeekTaskDetailActivity.DeleteReplySender(this));
        commentList.setAdapter(adapter);
        // assistant is a second helper made through the constructor. It is separate from
        // activityHelper, which came from ActivityHelper.create in onCreate.
        assistant = new ActivityHelper(this);
    }

    @Override
    public final void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readExtras();
    }

    public static final class ClassWeekTaskDetailActivityBuilder
        extends ActivityIntentBuilder<ClassWeekTaskDetailActivityBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ClassWeekTaskDetailActivityBuilder(Context context) {
            super(context, ClassWeekTaskDetailActivity_ .class);
        }

        /**
         * Tries the support fragment first, then the platform fragment, then an Activity context.
         * Any other context is started without the request code, so it returns no result.
         */
        @Override
        public final void startForResult(int requestCode) {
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

}
