/*
 * Prepares the polaroid-model activity so that its helpers exist, its views are set up and its
 * loading runs in the background. onCreate creates activityHelper and presenter, registers this
 * activity on viewHelper, runs the parent's onCreate and then sets activity_polaroidmodel. That
 * layout change calls the parent's initViews through onViewChanged. loadData runs the parent's
 * version on a BackgroundExecutor thread, and showChildren posts the parent's version to the main
 * looper so a list produced in the background is shown on the UI thread.
 */
package torvafen.android.activity.childrecord;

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
import android.view.ViewGroup;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.data.loader.ActivityPresenter;
import com.torvafen.hedone.model.WaWaShowChildPictureDTO;
import torvafen.android.libary.utils.helper.ActivityHelper;

public final class PolaroidModelActivity_ extends PolaroidModelActivity implements HasViews,
        OnViewChangedListener
{
    /**
     * Every setContentView overload calls this owned notifier, and that is what triggers
     * onViewChanged.
     */
    private final OnViewChangedNotifier viewHelper;
    /**
     * Main-looper handler that showChildren uses to move work onto the UI thread.
     */
    private Handler handler;

    public PolaroidModelActivity_()
    {
        viewHelper= new OnViewChangedNotifier();
        handler= new Handler(Looper.getMainLooper());
    }

    public void onCreate(final Bundle bundle)
    {
        final OnViewChangedNotifier previous= OnViewChangedNotifier.replaceNotifier(viewHelper);
        // Created before super.onCreate so the parent's onCreate and initViews can use them.
        activityHelper= ActivityHelper.getInstance(this);
        presenter= new ActivityPresenter(this);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previous);
        // Content is set only after the parent's onCreate, so initViews also runs after it.
        setContentView(R.layout.activity_polaroidmodel);
    }

    public void setContentView(final int n)
    {
        super.setContentView(n);
        viewHelper.notifyViewChanged((HasViews) this);
    }

    public void setContentView(final View view, final ViewGroup.LayoutParams layoutParams)
    {
        super.setContentView(view, layoutParams);
        viewHelper.notifyViewChanged((HasViews) this);
    }

    public void setContentView(final View view)
    {
        super.setContentView(view);
        viewHelper.notifyViewChanged((HasViews) this);
    }

    public static PolaroidModelActivity_.Builder builder(final Context context)
    {
        return new PolaroidModelActivity_.Builder(context);
    }

    public boolean onKeyDown(final int n, final KeyEvent keyEvent)
    {
        // Devices before API 5 have no onBackPressed dispatch for the back key
        if (SdkVersionHelper.getSdkInt() < 5 && n== 4 && keyEvent.getRepeatCount()== 0)
        {
            onBackPressed();
        }
        return super.onKeyDown(n, keyEvent);
    }

    public View findViewById(int id)
    {
        return super.findViewById(id);
    }

    public void onViewChanged(final HasViews hasViews)
    {
        // Hands all view setup to the parent; it runs again on each setContentView call.
        initViews();
    }

    public void showChildren(final List<WaWaShowChildPictureDTO> children)
    {
        // The parent's showChildren runs later on the UI thread, even when this is called from the
        // UI thread.
        handler.post(new Runnable()
        {
            public void run()
            {
                PolaroidModelActivity_.super.showChildren(children);
            }
        });
    }

    /**
     * Returns before any loading has happened.
     */
    public void loadData()
    {
        // Runs the parent's implementation on a background thread
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
        {
            public void execute()
            {
                try
                {
                    PolaroidModelActivity_.super.loadData();
                }
                catch (final Throwable exception)
                {
                    // Throwables are forwarded to the default uncaught-exception handler rather
                    // than lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }
        });
    }

    public static final class Builder extends ActivityIntentBuilder<PolaroidModelActivity_.Builder>
    {
        private android.support.v4.app.Fragment supportFragment;

        private Fragment fragment;

        public Builder(final Context context)
        {
            super(context, PolaroidModelActivity_.class);
        }

        @Override
        public void startForResult(final int n)
        {
            // Launch target order: support fragment, framework fragment, activity context, then
            // plain context.
            if (supportFragment != null)
            {
                supportFragment.startActivityForResult(intent, n);
            }
            else
                if (fragment != null)
                {
                    if (Build.VERSION.SDK_INT>= 16)
                    {
                        fragment.startActivityForResult(intent, n, lastOptions);
                    }
                    else
                    {
                        fragment.startActivityForResult(intent, n);
                    }
                }
                else
                    if (context instanceof Activity)
                    {
                        ActivityCompat.startActivityForResult((Activity) context, intent, n, lastOptions);
                    }
                    else
                    {
                        // A plain context cannot return a result, so n is dropped here, and the
                        // options bundle is passed only from API 16.
                        if (Build.VERSION.SDK_INT>= 16)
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
}
