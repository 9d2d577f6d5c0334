/*
 * Prepares the teacher record summary screen: it wires a list adapter, shows a loading dialog and
 * fetches records in the background. onCreate creates activityHelper and presenter, registers this
 * activity on viewHelper, runs the parent's onCreate and then sets activity_tree_record, which
 * triggers onViewChanged. That callback attaches the presenter and binds a TeacherRecordSumAdapter
 * to a fresh childPictures list. It then shows the loading dialog, sets up the empty layout and
 * calls loadRecords, which runs the parent's version on a BackgroundExecutor thread. showRecords
 * posts the parent's version to the main looper so results reach the screen on the UI thread.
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
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import com.torvafen.hedone.model.WaWaShowChildPictureDTO;
import torvafen.android.adapter.TeacherRecordSumAdapter;
import torvafen.android.data.loader.ActivityPresenter;
import torvafen.android.libary.utils.helper.ActivityHelper;

public final class TeacherRecordSumActivity_ extends TeacherRecordSumActivity implements HasViews, OnViewChangedListener
{
    /**
     * Each setContentView overload notifies it, which is how onViewChanged gets called.
     */
    private final OnViewChangedNotifier viewHelper;
    /**
     * Handler on the main looper that showRecords posts through.
     */
    private Handler handler;

    public TeacherRecordSumActivity_()
    {
        viewHelper= new OnViewChangedNotifier();
        handler= new Handler(Looper.getMainLooper());
    }

    public void onCreate(final Bundle bundle)
    {
        final OnViewChangedNotifier previous= OnViewChangedNotifier.replaceNotifier(viewHelper);
        // Built before super.onCreate so they exist when the parent's onCreate and onViewChanged
        // use them.
        activityHelper= ActivityHelper.getInstance(this);
        presenter= new ActivityPresenter(this);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previous);
        // Setting content here, after the parent's onCreate, is what starts the adapter setup and
        // the first load.
        setContentView(R.layout.activity_tree_record);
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

    public static TeacherRecordSumActivity_.Builder builder(final Context context)
    {
        return new TeacherRecordSumActivity_.Builder(context);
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
        // The helper gets the parent's loading dialog before the presenter attaches to it.
        activityHelper.loadingDialog= loadingDialog;
        presenter.attach(activityHelper);
        // A new empty list and adapter are created on every call, so each setContentView also
        // resets the list and starts another load.
        childPictures= new ArrayList<>();
        adapter= new TeacherRecordSumAdapter(this, childPictures);
        // Looked up through this activity rather than hasViews; both resolve against the same
        // content view here.
        listView= ((ListView) findViewById(R.id.tree_list));
        listView.setAdapter(adapter);
        // The dialog is shown before the background load starts, so it covers the whole fetch.
        loadingDialog.show();
        initEmptyLayout();
        // Returns at once; the fetch itself runs on a background thread.
        loadRecords();
    }

    public void showRecords(final List<WaWaShowChildPictureDTO> children)
    {
        // Defers the parent's showRecords to the UI thread, so it can update views even when
        // called from the background thread.
        handler.post(new Runnable()
        {
            public void run()
            {
                TeacherRecordSumActivity_.super.showRecords(children);
            }
        });
    }

    public void loadRecords()
    {
        // Runs the parent's implementation on a background thread
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
        {
            public void execute()
            {
                try
                {
                    TeacherRecordSumActivity_.super.loadRecords();
                }
                catch (final Throwable exception)
                {
                    // Throwables from the parent's loadRecords go to the default
                    // uncaught-exception handler instead of being swallowed by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }
        });
    }

    public static final class Builder extends ActivityIntentBuilder<TeacherRecordSumActivity_.Builder>
    {
        private android.support.v4.app.Fragment supportFragment;

        private Fragment fragment;

        public Builder(final Context context)
        {
            // The intent targets this subclass, so the setup in onCreate above runs when the
            // activity starts.
            super(context, TeacherRecordSumActivity_.class);
        }

        @Override
        public void startForResult(final int n)
        {
            // Tries the support fragment, then the framework fragment, then an activity context,
            // and finally a plain context, which gets no result.
            if (supportFragment != null)
            {
                supportFragment.startActivityForResult(intent, n);
            }
            else
                if (fragment != null)
                {
                    // Options are forwarded only on API 16 and later, where that overload exists.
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
