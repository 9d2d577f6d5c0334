/*
 * Sets up the training detail screen. onCreate installs the view notifier and creates the loading
 * dialog and data loader before the base onCreate, then sets the layout. Setting the layout
 * triggers onViewChanged, which binds the views, attaches the enroll and company-title click
 * handlers and calls initialize. loadDetail and loadMoreReplies run their base versions on a
 * background thread. showDetail, showReplies and appendReplies are posted to a main-looper
 * handler, so they can be called from any thread and still reach the views on the UI thread.
 */
package torvafen.android.activity.childteacher;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.data.loader.DataLoader;
import torvafen.android.db.po.childteacher.TeacherTrainDetailBean;
import torvafen.android.db.po.childteacher.TeacherTrainReplyResponse;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.libary.view.HeaderFooterGridView;

public final class ChildTeacherTrainInfoActivity_ extends ChildTeacherTrainInfoActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
    /**
     * Created in the constructor on the main looper; every show and append call posts through it.
     */
    private Handler handler2;

    public ChildTeacherTrainInfoActivity_()
    {
        handler2 = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // The swap must come before registration so this listener is stored in viewNotifier and
        // not in whichever notifier was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // mHelper and mDataService exist before super.onCreate so the base can use them during its
        // own setup.
        mHelper = new LoadingDialog(this);
        mDataService = new DataLoader(this);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The content view is set last; the setContentView override then fires onViewChanged.
        setContentView(R.layout.activity_mechanism_message);
    }

    @Override
    public void setContentView(int i)
    {
        super.setContentView(i);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    public static TrainInfoActivityIntentBuilder intent(Context context)
    {
        return new TrainInfoActivityIntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Handles the back key (code 4) below SDK 5, where onBackPressed is not dispatched
        // automatically. Only the first, non-repeated press triggers it.
        if(SdkVersionHelper.getSdkInt() < 5 && keyCode == 4 && event.getRepeatCount() == 0)
        {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        // Views are bound from activity_mechanism_message; ids absent from that layout leave their
        // fields null.
        mLogoView = (ImageView)hasViews.findViewById(R.id.mCompanyLogo);
        mProgressBar = (ProgressBar)hasViews.findViewById(R.id.mProgressBar);
        mGridView = (HeaderFooterGridView)hasViews.findViewById(R.id.mGridView);
        mContentLayout = (LinearLayout)hasViews.findViewById(R.id.mCommentContainer);
        mLoadingView = hasViews.findViewById(R.id.mProgressView);
        mInfoContainer = (LinearLayout)hasViews.findViewById(R.id.mTrainCompanyTitle);
        mApplyButton = (Button)hasViews.findViewById(R.id.mEnroll);
        companyNameText = (TextView)hasViews.findViewById(R.id.mCompanyName);
        mApplyView = hasViews.findViewById(R.id.enroll_layout);
        // The click handlers are attached only when their views were found.
        if (mApplyButton != null)
            mApplyButton.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public final void onClick(View view)
                {
                    // Opens the payment confirmation with this screen's mDataId under the extra
                    // key mTrainId, using request code -1.
                    ConfirmPayActivity_.intent(ChildTeacherTrainInfoActivity_.this).extra("mTrainId", mDataId).startForResult(-1);
                }
            });
        if (mInfoContainer != null)
            mInfoContainer.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public final void onClick(View view)
                {
                    // Passes a course URL built from mCompanyId and also passes mCompanyId itself
                    // as mDataId. The list screen therefore receives the company id, not the
                    // training id, as its mDataId.
                    ChildTeacherOtherCourseListActivity_.intentBuilder(ChildTeacherTrainInfoActivity_.this).extra("EXTRA_KEY_URL", Uris.buildTraincourseInfoUrl(mCompanyId).toString()).extra("mDataId", mCompanyId).startForResult(-1);
                }
            });
        // initialize runs only after all views and listeners are bound.
        initialize();
    }

    // UI updates are delivered on the main thread
    @Override
    public void showReplies(final List<TeacherTrainReplyResponse> replies)
    {
        handler2.post(new Runnable() {

            @Override
            public final void run()
            {
                // super reaches the base body; calling showReplies here would re-post without end.
                ChildTeacherTrainInfoActivity_.super.showReplies(replies);
            }
        });
    }

    @Override
    public void appendReplies(final List<TeacherTrainReplyResponse> replies)
    {
        // Posted through the same handler as showReplies. The looper runs posts in order, so
        // calling showReplies and then appendReplies applies the replacement before the append.
        handler2.post(new Runnable() {

            @Override
            public final void run()
            {
                ChildTeacherTrainInfoActivity_.super.appendReplies(replies);
            }
        });
    }

    @Override
    public void showDetail(final TeacherTrainDetailBean detail)
    {
        handler2.post(new Runnable() {

            @Override
            public final void run()
            {
                ChildTeacherTrainInfoActivity_.super.showDetail(detail);
            }
        });
    }

    // Loading runs on a background thread
    @Override
    public void loadMoreReplies()
    {
        // The base loadMoreReplies runs off the UI thread; view updates from it belong in the
        // posted display methods above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public final void execute()
            {
                try
                {
                    ChildTeacherTrainInfoActivity_.super.loadMoreReplies();
                    return;
                }
                catch(Throwable throwable)
                {
                    // A throwable goes to the default uncaught handler so it is not dropped by the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    @Override
    public void loadDetail()
    {
        // loadDetail is dispatched the same way; its view work belongs in showDetail, which posts
        // back to the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public final void execute()
            {
                try
                {
                    ChildTeacherTrainInfoActivity_.super.loadDetail();
                    return;
                }
                catch(Throwable throwable)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    @Override
    public View findViewById(int id)
    {
        return super.findViewById(id);
    }

    /**
     * Builds an intent aimed at this activity, with the same launch order as the search screen's
     * builder.
     */
    public static final class TrainInfoActivityIntentBuilder extends ActivityIntentBuilder<TrainInfoActivityIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public TrainInfoActivityIntentBuilder(Context context)
        {
            super(context, ChildTeacherTrainInfoActivity_.class);
        }

        @Override
        public void startForResult(int i)
        {
            // A support fragment takes precedence, then a framework fragment, then an Activity
            // context; otherwise the activity starts without a result.
            if (fragmentSupport != null)
            {
                fragmentSupport.startActivityForResult(intent, i);
            }
            else if (fragment != null)
            {
                if (Build.VERSION.SDK_INT >= 16)
                    fragment.startActivityForResult(intent, i, lastOptions);
                else
                    fragment.startActivityForResult(intent, i);
            }
            else if (context instanceof Activity)
            {
                // ActivityCompat passes lastOptions along for the Activity case across API levels.
                ActivityCompat.startActivityForResult((Activity)context, intent, i, lastOptions);
            }
            else if (Build.VERSION.SDK_INT >= 16)
            {
                context.startActivity(intent, lastOptions);
            }
            else
            {
                context.startActivity(intent);
            }
        }
    }

}
