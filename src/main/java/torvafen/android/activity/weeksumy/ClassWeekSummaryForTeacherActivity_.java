/*
 * Binds ClassWeekSummaryForTeacherActivity's list and empty view to fields once its content view
 * is set, using the same static notifier swap as its sibling activities but with no extras to read
 * and no layout set after super.onCreate. Every setContentView overload notifies viewNotifier,
 * which calls onViewChanged to refresh listView and emptyView. IntentBuilder_ launches the screen
 * from a fragment, an activity or a plain context.
 */
package torvafen.android.activity.weeksumy;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;

public final class ClassWeekSummaryForTeacherActivity_ extends ClassWeekSummaryForTeacherActivity
        implements HasViews, OnViewChangedListener {
    /**
     * Receives this activity's registration during onCreate and is notified by every
     * setContentView overload.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public View findViewById(int id)
    {
      return super.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped so that listeners registered during super.onCreate attach
        // to this instance. The base sets the layout in its onCreate, which fires onViewChanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // Nothing sets a layout after this call, so listView and emptyView stay unassigned unless
        // some setContentView call goes through the overrides below.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged((HasViews) this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below platform level 5 the first back-key press (key code 4) calls onBackPressed itself;
        // the key event still reaches super.onKeyDown.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode
                == 4 && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = (ListView) hasViews.findViewById(R.id.lvHomeJournal);
        emptyView = hasViews.findViewById(R.id.emptyContainer);
    }

    /**
     * Carries the target intent and lastOptions from the base builder; startForResult chooses how
     * to launch it.
     */
    public static final class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, ClassWeekSummaryForTeacherActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Tries a support fragment, then a framework fragment (with options from API 16), then
            // an activity; a plain context can only use startActivity, so the request code is lost
            // there.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= 16) {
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
