/*
 * Subclass built on AndroidAnnotations that sets up TopicSearchMoreActivity. It reads intent
 * extras into the parent's fields, sets the layout, binds views by id and attaches the click
 * handlers, and only then calls initDatasMe. onCreate makes this instance the view-change
 * listener, so each setContentView override ends in onViewChanged. IntentBuilder starts the
 * activity through a fragment, an Activity context or a plain context.
 */
package torvafen.android.activity.discover;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import torvafen.android.activity.R;
import torvafen.android.libary.view.HeaderFooterGridView;

public final class TopicSearchMoreActivity_ extends TopicSearchMoreActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is installed only for the span of super.onCreate, so the
        // listener registered next goes to it. The previous notifier is restored afterwards.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
        // Extras are loaded before super.onCreate, so the parent's fields already hold the intent
        // values during the base setup.
        loadExtras();
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // setContentView runs last. Its override triggers onViewChanged, which needs the extras
        // already loaded because initDatasMe fills in mKeyWord and picks the search type.
        setContentView(R.layout.activity_search_topic_more);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change binds the views again and runs initDatasMe again.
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

    public static TopicSearchMoreActivity_.IntentBuilder intentBuilder(Context context) {
        return new TopicSearchMoreActivity_.IntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is the Back key. On SDK levels below 5 it is sent to onBackPressed here, and
        // the event still goes on to super.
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
        // Views are looked up by id on each call. A missing view leaves its field null, and the
        // checks below then skip its click handler.
        mSearchTopicMoreTitle = ((TextView) hasViews.findViewById(R.id.mSearchTopicMoreTitle));
        mSearchBook = ((TextView) hasViews.findViewById(R.id.mSearchBook));
        mSearchTopicMoreList = ((HeaderFooterGridView) hasViews.findViewById(R.id.mSearchTopicMoreList));
        mBackImg = ((ImageView) hasViews.findViewById(R.id.mBackImg));
        mSearchEdittext = ((EditText) hasViews.findViewById(R.id.mSearchEdittext));
        if (mBackImg != null) {
            mBackImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TopicSearchMoreActivity_.this.mBackImg();
                }
            });
        }
        if (mSearchBook != null) {
            mSearchBook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TopicSearchMoreActivity_.this.mSearchBook();
                }
            });
        }
        // initDatasMe runs after binding because it uses the list, edit text and title fields set
        // above.
        initDatasMe();
    }

    /**
     * Only keys present in the extras overwrite fields. With no mIntentType extra, the type stays
     * 0 and the user search runs.
     */
    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("mTopicMenuId")) {
                mTopicMenuId = extras_.getLong("mTopicMenuId");
            }
            if (extras_.containsKey("mIntentType")) {
                mIntentType = extras_.getInt("mIntentType");
            }
            if (extras_.containsKey("mOffset")) {
                mOffset = extras_.getInt("mOffset");
            }
            if (extras_.containsKey("mKeyWord")) {
                mKeyWord = extras_.getString("mKeyWord");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent refreshes the fields but does not repeat the search.
        loadExtras();
    }

    public static class IntentBuilder
            extends org.androidannotations.api.builder.ActivityIntentBuilder<TopicSearchMoreActivity_.IntentBuilder> {

        private android.app.Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, TopicSearchMoreActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // The launcher is chosen in order: support fragment, then framework fragment, then the
            // context. Only an Activity context can receive a result; a plain context starts the
            // activity with no result, and the request code is dropped.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
                    // Launch options can be passed only from API 16 on.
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
