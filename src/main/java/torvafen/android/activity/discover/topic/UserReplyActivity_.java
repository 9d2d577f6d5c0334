/*
 * Sets up a screen with the activity_tabs_category layout and binds its tab indicator. A
 * UserProfile is read from the mUserProfile extra before the parent's onCreate runs. This
 * instance's notifier is current only during super.onCreate, and setting the layout afterwards
 * runs onViewChanged.
 */
package torvafen.android.activity.discover.topic;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.db.table.UserProfile;
import torvafen.android.view.tab.TabPageIndicator;

public final class UserReplyActivity_ extends UserReplyActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The previous notifier is returned so it can be put back right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here runs onViewChanged, so tabIndicator is still null while the
        // parent's onCreate runs.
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

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below platform version 5, a first press of Back (key code 4) calls onBackPressed, and
        // the event still goes to super.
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
        // The indicator is the only view this class binds; its cast assumes the id maps to a
        // TabPageIndicator.
        tabIndicator = ((TabPageIndicator) hasViews.findViewById(R.id.indicator));
    }

    private void injectExtras_() {
        // A missing bundle or key leaves userProfile unchanged.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("mUserProfile")) {
                userProfile = ((UserProfile) extras_.getParcelable("mUserProfile"));
            }
        }
    }

    @Override
    public final void setIntent(Intent newIntent) {
        // Re-reads the profile from the new intent, while views already set up are left as they
        // are.
        super.setIntent(newIntent);
        injectExtras_();
    }

}
