/*
 * Extends the book-return screen so that its helpers, intent data and views are ready before the
 * parent's logic uses them, and so that its return and load work runs off the main thread.
 * onCreate creates activityHelper and dataLoader, reads the borrowBookHistory extra, runs the
 * parent's onCreate and then sets activity_return_books. That layout change triggers
 * onViewChanged, which binds all views, wires the two buttons and fills the screen from
 * borrowBookHistory. returnBook and loadData hand the parent's versions to BackgroundExecutor,
 * while showToast and showErrorDialog post the parent's versions to the main thread, so background
 * work can call them.
 */
package torvafen.android.activity.books;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.makeramen.roundedimageview.RoundedImageView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.data.loader.ActivityDataLoader;
import com.torvafen.http.model.BorrowBookHistory;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;

public final class ReturnBooksActivity_ extends ReturnBooksActivity implements HasViews, OnViewChangedListener
{
    /**
     * setContentView notifies this instance directly, so binding still happens after onCreate has
     * restored the earlier notifier.
     */
    private final OnViewChangedNotifier viewHelper;
    /**
     * Bound to the main looper, so runnables posted through it run on the UI thread whatever
     * thread posts them.
     */
    private Handler handler;

    public ReturnBooksActivity_()
    {
        viewHelper= new OnViewChangedNotifier();
        handler= new Handler(Looper.getMainLooper());
    }

    public void onCreate(final Bundle bundle)
    {
        final OnViewChangedNotifier previous= OnViewChangedNotifier.replaceNotifier(viewHelper);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // Helpers and extras are set up before super.onCreate so the parent's onCreate and the
        // later view binding find them in place.
        activityHelper= ActivityHelper.getInstance(this);
        dataLoader= new ActivityDataLoader(this);
        readIntentExtras();
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previous);
        // Runs after super.onCreate and after the notifier swap; the overridden setContentView
        // still triggers onViewChanged because it notifies viewHelper itself.
        setContentView(R.layout.activity_return_books);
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

    public static ReturnBooksActivity_.Builder builder(final Context context)
    {
        return new ReturnBooksActivity_.Builder(context);
    }

    public boolean onKeyDown(final int n, final KeyEvent keyEvent)
    {
        // Devices before API 5 have no onBackPressed dispatch for the back key
        if (SdkVersionHelper.getSdkInt() < 5 && n == 4 && keyEvent.getRepeatCount() == 0)
        {
            onBackPressed();
        }
        return super.onKeyDown(n, keyEvent);
    }

    public View findViewById(int id)
    {
        return super.findViewById(id);
    }

    /**
     * Runs on each setContentView call. Besides binding views it reads borrowBookHistory, which
     * readIntentExtras fills from the intent during onCreate.
     */
    public void onViewChanged(final HasViews hasViews)
    {
        bookNameView= ((TextView) hasViews.findViewById(R.id.mBookName));
        childNameView= ((TextView) hasViews.findViewById(R.id.mChildNameView));
        borrowTimeView= ((TextView) hasViews.findViewById(R.id.mBorrowTime));
        borrowStateView= ((TextView) hasViews.findViewById(R.id.mBorrowState));
        bookDespView= ((TextView) hasViews.findViewById(R.id.mBookDesp));
        bookReplyCountView= ((TextView) hasViews.findViewById(R.id.mBookReplyCount));
        returnBookButton= ((Button) hasViews.findViewById(R.id.mReturnBook));
        childPictureView= ((RoundedImageView) hasViews.findViewById(R.id.mChildPictureView));
        bookCoverView= ((ImageView) hasViews.findViewById(R.id.mBookCover));
        lostBookButton= ((Button) hasViews.findViewById(R.id.mLostBook));
        // Listeners are attached only when the layout has the buttons; a missing id leaves the
        // field null and the button unwired.
        if (returnBookButton!= null)
        {
            returnBookButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(final View view)
                {
                    // Goes through the override below, so the return work runs on a background
                    // thread instead of inside the click handler.
                    returnBook();
                }
            });
        }
        if (lostBookButton!= null)
        {
            lostBookButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(final View view)
                {
                    ReturnBooksActivity_.this.confirmLostBook();
                }
            });
        }
        // The helper gets the parent's loading dialog before it is attached to dataLoader.
        activityHelper.loadingDialog= loadingDialog;
        dataLoader.attach(activityHelper);
        CaptureImageLoader.displayImage(borrowBookHistory.childPicture, childPictureView);
        childNameView.setText(borrowBookHistory.childName);
        bookNameView.setText(borrowBookHistory.bookName);
        borrowTimeView.setText(DateUtil.formatDateTime(borrowBookHistory.createTime));
        borrowStateView.setText(BookBorrowHistoryActivity.statusText(borrowBookHistory.status));
        // For example, status BORROWED is shown in main_color, and any other status is shown in
        // black_50. A null status also gets black_50, because equals is called on the constant.
        borrowStateView.setTextColor(getResources().getColor("BORROWED".equals(borrowBookHistory.status)? R.color.main_color: R.color.black_50));
        // String concatenation hands setText the count as text rather than as a number.
        bookReplyCountView.setText(borrowBookHistory.commentCount+"");
        ImageHope.getInstance().display(ImageUtil.toDisplayUrl(borrowBookHistory.bookCover), bookCoverView);
    }

    private void readIntentExtras()
    {
        final Bundle extras= getIntent().getExtras();
        // Without the extra, borrowBookHistory keeps its previous value.
        if (extras!= null && extras.containsKey("borrowBookHistory"))
        {
            borrowBookHistory=((BorrowBookHistory) extras.getSerializable("borrowBookHistory"));
        }
    }

    public void setIntent(final Intent intent)
    {
        // Reading after super.setIntent makes getIntent return the new intent, so the new
        // borrowBookHistory replaces the old one when present.
        super.setIntent(intent);
        readIntentExtras();
    }

    public void showToast(final String msg)
    {
        // The call is deferred to the main thread and so runs later even when made from the UI
        // thread; msg is captured as a final parameter.
        handler.post(new Runnable()
        {
            public void run()
            {
                ReturnBooksActivity_.super.showToast(msg);
            }
        });
    }

    public void showErrorDialog(final String msg)
    {
        handler.post(new Runnable()
        {
            public void run()
            {
                ReturnBooksActivity_.super.showErrorDialog(msg);
            }
        });
    }

    /**
     * Returns at once, and the parent's returnBook runs later on a BackgroundExecutor thread. UI
     * updates from it can use showToast and showErrorDialog, which post back to the main thread.
     */
    public void returnBook()
    {
        // Runs the parent's implementation on a background thread
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
        {
            public void execute()
            {
                try
                {
                    ReturnBooksActivity_.super.returnBook();
                }
                catch (final Throwable exception)
                {
                    // Any throwable goes to the default uncaught-exception handler, so a failure
                    // in the task is reported as on an ordinary thread instead of vanishing inside
                    // the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }
        });
    }

    /**
     * Uses the same background dispatch and error forwarding as returnBook, for the parent's
     * loadData.
     */
    public void loadData()
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
        {
            public void execute()
            {
                try
                {
                    ReturnBooksActivity_.super.loadData();
                }
                catch (final Throwable exception)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }
        });
    }

    public static final class Builder extends ActivityIntentBuilder<ReturnBooksActivity_.Builder>
    {
        private android.support.v4.app.Fragment supportFragment;

        private Fragment fragment;

        public Builder(final Context context)
        {
            super(context, ReturnBooksActivity_.class);
        }

        @Override
        public void startForResult(final int requestCode)
        {
            // Dispatch order: support fragment, framework fragment, activity context, then plain
            // context, the last of which cannot deliver a result.
            if (supportFragment != null)
            {
                supportFragment.startActivityForResult(intent, requestCode);
            }
            else
                if (fragment != null)
                {
                    if (Build.VERSION.SDK_INT>= 16)
                    {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    }
                    else
                    {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                }
                else
                    if (context instanceof Activity)
                    {
                        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                    }
                    else
                    {
                        // Passing lastOptions needs the API 16 overload, so earlier versions start
                        // the intent without it and without requestCode.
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
