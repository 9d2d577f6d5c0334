/*
 * Subclass built on AndroidAnnotations that sets up TopicSelectActivity. It reads the current menu
 * id from the intent, sets the layout, binds the grid and loading view, and then calls initViews
 * to start the menu request. IntentBuilder here is created from a support Fragment and starts the
 * screen through that fragment, so the result returns to it.
 */
package torvafen.android.activity.discover;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import torvafen.android.activity.R;

public final class TopicSelectActivity_ extends TopicSelectActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap lasts only for super.onCreate. This instance registers as the listener
        // on its own notifier, and the old notifier is restored afterwards.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
        // currentMenuId is read before super.onCreate and before the layout is set, so initViews
        // sees the intent's value.
        loadExtras();
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged and, with it, the network load.
        setContentView(R.layout.activity_topic_select);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // A later setContentView would bind the views again and call initViews again, starting
        // another load whose results are added to the existing menu lists.
        onViewChangedNotifier_.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    public static TopicSelectActivity_.IntentBuilder intentBuilder(Fragment fragment) {
        return new TopicSelectActivity_.IntentBuilder(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key (code 4) on SDK levels below 5 goes to onBackPressed and then on to super.
        if (org.androidannotations.api.SdkVersionHelper.getSdkInt() < 5 && keyCode == 4 && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // Both fields must be bound before initViews, whose listener hides mLoadingView and sets
        // up recy.
        recy = ((RecyclerView) hasViews.findViewById(R.id.recy));
        mLoadingView = hasViews.findViewById(R.id.mLoadingView);
        initViews();
    }

    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // The extra's key is mCurrentMenuId while the field is currentMenuId. Without that
            // extra, the id stays 0.
            if (extras_.containsKey("mCurrentMenuId")) {
                currentMenuId = extras_.getLong("mCurrentMenuId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent updates only currentMenuId; the loaded menus and the adapter's current menu
        // are left as they are.
        loadExtras();
    }

    public static class IntentBuilder
            extends org.androidannotations.api.builder.ActivityIntentBuilder<TopicSelectActivity_.IntentBuilder> {

        private android.app.Fragment fragment;
        private Fragment supportFragment;

        public IntentBuilder(Fragment fragment) {
            // getActivity supplies the context. Storing the fragment makes startForResult launch
            // through it, so the result is delivered to that fragment.
            super(fragment.getActivity(), TopicSelectActivity_.class);
            this.supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // The only constructor stores a non-null support fragment, so this branch handles
            // every launch made through this builder.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
                    // Launch options are passed only on API 16 and above.
                    if (Build.VERSION.SDK_INT >= 16) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof android.app.Activity) {
                        android.app.Activity activity = ((android.app.Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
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
