/*
 * Sets up a tabbed screen for a user and binds its tab indicator once the layout is set. A user
 * name, user id and startWithFavs flag are read from the intent extras before the parent's
 * onCreate runs. This instance's notifier is current only during super.onCreate. Setting the
 * layout afterwards runs onViewChanged, so tabIndicator is still null during the parent's
 * onCreate. IntentBuilder_ builds the intent and chooses how to launch it when a result is wanted.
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

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.view.tab.TabPageIndicator;

public final class UserTopicActivity_ extends UserTopicActivity implements HasViews, OnViewChangedListener {

    /**
     * Receives this activity's registration in onCreate and is notified after each setContentView
     * overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept and put back once super.onCreate returns, so later
        // registrations go to it and not here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call runs onViewChanged, so onCreate must finish the parent's setup first.
        setContentView(R.layout.activity_tabs_category);

    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
     * The builder targets this subclass, so extras read in injectExtras_ are the keys mUserName,
     * mUserId and startWithFavs.
     */
    public static UserTopicActivity_.IntentBuilder_ intent(Context context) {
        return new UserTopicActivity_.IntentBuilder_(context);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below platform version 5, a first press of Back (key code 4) calls onBackPressed, and
        // super.onKeyDown still handles the event.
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
        return super.findViewById(id);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // Only the tab indicator is bound here, and the cast assumes the id maps to a
        // TabPageIndicator.
        tabIndicator = ((TabPageIndicator) hasViews.findViewById(R.id.indicator));
    }

    private void injectExtras_() {
        // Each key is read on its own: if mUserId is absent, userId keeps its current value while
        // the name and flag can still be set.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("mUserName")) {
                userName = extras_.getString("mUserName");
            }
            if (extras_.containsKey("mUserId")) {
                userId = extras_.getLong("mUserId");
            }
            if (extras_.containsKey("startWithFavs")) {
                startWithFavs = extras_.getBoolean("startWithFavs");
            }
        }
    }

    @Override
    public final void setIntent(Intent newIntent) {
        // The new intent's extras overwrite the fields, and onViewChanged is not run again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static final class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, UserTopicActivity_.class);
        }

        @Override
        public final void startForResult(int requestCode) {
            // Launch order: support fragment, then framework fragment, then the context. Options
            // go with the framework fragment only from Jelly Bean on. When the context is not an
            // Activity, startActivity is used and requestCode has no effect.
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
