/*
 * Wraps the reply-publishing activity so that its view fields and book id are filled in before the
 * parent's code uses them. onCreate makes viewHelper the current notifier and registers this
 * activity on it. It then reads the mBookId extra, runs the parent's onCreate and puts back the
 * earlier notifier. Every setContentView overload then tells viewHelper, which calls onViewChanged
 * to bind photoGridView and contentText from the new layout. The Builder makes intents for this
 * class and starts it for a result from whichever launcher it has.
 */
package torvafen.android.activity.books;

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

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.libary.view.ExpandGridView;

public final class PublishBookReply_ extends PublishBookReply implements HasViews, OnViewChangedListener
{
    /**
     * Owned by this instance and created in the constructor, so it already exists when onCreate
     * registers on it and when any setContentView notifies it.
     */
    private final OnViewChangedNotifier viewHelper;

    public PublishBookReply_()
    {
        viewHelper= new OnViewChangedNotifier();
    }

    public void onCreate(final Bundle bundle)
    {
        final OnViewChangedNotifier previous= OnViewChangedNotifier.replaceNotifier(viewHelper);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // Extras are read before super.onCreate so bookId is already set when the parent's
        // onCreate runs.
        readIntentExtras();
        super.onCreate(bundle);
        // Puts the previous notifier back, so registrations made later by other objects do not
        // land on viewHelper.
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    public View findViewById(int id) {
        return super.findViewById(id);
    }

    public void setContentView(final int n)
    {
        super.setContentView(n);
        // Rebinding after each content change keeps the view fields pointing at views of the
        // current layout rather than a replaced one.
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

    public static PublishBookReply_.Builder builder(final Context context)
    {
        return new PublishBookReply_.Builder(context);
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

    @Override
    public void onViewChanged(final HasViews hasViews)
    {
        // A lookup yields null when the layout lacks the id, and the cast fails only if a view of
        // another type carries that id.
        photoGridView=((ExpandGridView) hasViews.findViewById(R.id.mSelectedPhotoGridView));
        contentText=((EditText) hasViews.findViewById(R.id.mContextText));
    }

    private void readIntentExtras()
    {
        final Bundle extras= getIntent().getExtras();
        // When the extra is absent, bookId keeps whatever value it already had.
        if (extras!= null && extras.containsKey("mBookId"))
        {
            bookId= extras.getLong("mBookId");
        }
    }

    public void setIntent(final Intent intent)
    {
        // super.setIntent runs first so that getIntent inside readIntentExtras returns the new
        // intent rather than the old one.
        super.setIntent(intent);
        readIntentExtras();
    }

    public static final class Builder extends ActivityIntentBuilder<PublishBookReply_.Builder>
    {
        private android.support.v4.app.Fragment supportFragment;

        private Fragment fragment;

        public Builder(final Context context)
        {
            // The intent targets this subclass, so the setup in onCreate above runs when the
            // activity starts.
            super(context, PublishBookReply_.class);
        }

        @Override
        public void startForResult(final int requestCode)
        {
            // Launchers are tried in order: support fragment, framework fragment, activity
            // context, then any context; only the first three can deliver a result.
            if (supportFragment != null)
            {
                supportFragment.startActivityForResult(intent, requestCode);
            }
            else
                if (fragment != null)
                {
                    // The overload that takes an options bundle exists only from API 16, so older
                    // versions start without lastOptions.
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
                        // A plain context has no result channel, so requestCode is not passed on
                        // in this branch.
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
