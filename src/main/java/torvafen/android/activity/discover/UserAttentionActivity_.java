/*
 * Fills UserAttentionActivity's fields from the launching intent and binds its tab indicator.
 * onCreate loads the attention count, fans count, user id and start-with-fans flag before the
 * parent onCreate runs. It then sets the tab layout, whose setContentView override fires
 * onViewChanged to find the indicator. A nested builder starts the screen, with or without a
 * result.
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

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.view.tab.TabPageIndicator;

public final class UserAttentionActivity_
    extends UserAttentionActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives this activity's registration during onCreate and fires after every setContentView.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @SuppressWarnings("unused")
    public static UserAttentionActivityIntentBuilder newBuilder(Context context) {
        return new UserAttentionActivityIntentBuilder(context);
    }

    @SuppressWarnings({
        "NullArgumentToVariableArgMethod",
        "UnnecessaryLocalVariable"
    })
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The extras are read before super.onCreate, so the parent already sees the counts, the
        // user id and the starting tab.
        loadExtras();
        super.onCreate(savedInstanceState);
        // The earlier notifier is restored before setContentView; the binding that follows goes
        // through this class's own viewNotifier field.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_tabs_category);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // onViewChanged only fetches the indicator, so every new content view fetches it again.
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Platforms before API 5 do not call onBackPressed by themselves
        if (SdkVersionHelper.getSdkInt()< 5) {
            // Before API 5 the first back press is routed to onBackPressed by hand; later
            // platforms do this themselves.
            if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                if (event.getRepeatCount() == 0) {
                    onBackPressed();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public static final class UserAttentionActivityIntentBuilder
        extends ActivityIntentBuilder<UserAttentionActivityIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public UserAttentionActivityIntentBuilder(Context context) {
            super(context, UserAttentionActivity_ .class);
        }

        /**
         * Checks a support fragment, then a platform fragment, then the context; a context that is
         * not an Activity starts the screen without a result and ignores the request code.
         */
        @Override
        public void startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // The options bundle is passed only from Jelly Bean (API 16), where that
                    // overload exists.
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

    @Override
    public void onViewChanged(HasViews finder) {
        // A missing id leaves indicator null, and a view of another type makes the cast throw.
        indicator = ((TabPageIndicator) finder.findViewById(R.id.indicator));
    }

    /**
     * Each key is copied only if present; getInt and getLong fall back to 0 and getBoolean to
     * false when a key holds another type.
     */
    private void loadExtras() {
        {
            Bundle extras_ = getIntent().getExtras();
            if (extras_!= null) {
                if (extras_.containsKey("mAttentionCount")) {
                    mAttentionCount = extras_.getInt("mAttentionCount");
                }
                if (extras_.containsKey("mUserId")) {
                    mUserId = extras_.getLong("mUserId");
                }
                if (extras_.containsKey("startWithFans")) {
                    startWithFans = extras_.getBoolean("startWithFans");
                }
                if (extras_.containsKey("mFansCount")) {
                    mFansCount = extras_.getInt("mFansCount");
                }
            }
        }
    }

    /**
     * A replaced intent reloads the extras, overwriting only the keys it carries.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        loadExtras();
    }

}
