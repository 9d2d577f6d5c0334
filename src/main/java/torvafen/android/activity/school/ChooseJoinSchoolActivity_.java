/*
 * Activity that lists schools taken from the intent in a single list. onCreate reads the
 * "mChildren" extra before the base onCreate, then sets the layout, which runs onViewChanged
 * through this activity's notifier. If there are no entries the activity closes itself; otherwise
 * it fills a school adapter. The intent builder and key handler handle launching and early back
 * presses.
 */
package torvafen.android.activity.school;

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
import android.widget.ListView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.libary.utils.CheckUtil;

public final class ChooseJoinSchoolActivity_ extends ChooseJoinSchoolActivity
        implements HasViews, OnViewChangedListener {
    /**
     * Notifier that each setContentView overload fires, so onViewChanged runs after any layout is
     * set.
     */
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    @Override
    public View findViewById(int id) {
        // Satisfies HasViews, so onViewChanged can look up views through this activity.
        return super.findViewById(id);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // This notifier is made current so the registration goes to it; the previous one is
        // restored after the base onCreate.
        OnViewChangedNotifier previousValue = OnViewChangedNotifier.replaceNotifier(this.helper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // children must be set before the layout below runs onViewChanged, which decides from it
        // whether the screen stays open.
        readExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousValue);
        setContentView(torvafen.android.activity.R.layout.activity_choose_join_school);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Because each overload notifies, each layout set runs the empty check and creates a new
        // adapter.
        helper.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        helper.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        helper.notifyViewChanged(this);
    }

    public static ChooseJoinSchoolActivity_.IntentBuilder intentBuilder(Context context) {
        return new ChooseJoinSchoolActivity_.IntentBuilder(context);
    }

    public static final class IntentBuilder extends ActivityIntentBuilder<ChooseJoinSchoolActivity_.IntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ChooseJoinSchoolActivity_.class);
        }

        @Override
        public final void startForResult(int requestCode) {
            // Precedence is support fragment, platform fragment, Activity context, then plain
            // context; the last starts the screen with no result.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (this.fragment != null) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
                    } else {
                        this.fragment.startActivityForResult(this.intent, requestCode);
                    }
                } else {
                    if (this.context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) this.context, intent, requestCode, this.lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= 16) {
                            this.context.startActivity(this.intent, this.lastOptions);
                        } else {
                            this.context.startActivity(this.intent);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API 5 the framework does not call onBackPressed itself
        if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0)) {
            // Key code 4 is back; a repeat count of 0 means only the first press calls
            // onBackPressed, and the base handler still runs.
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        listView = (ListView) hasViews.findViewById(torvafen.android.activity.R.id.mListView);
        // With no entries the activity finishes during setup and returns before any adapter
        // exists, so the list stays empty until it closes.
        if (CheckUtil.isEmpty(children)) {
            finish();
            return;
        }
        schoolAdapter = new SchoolAdapter(this, new AddSchoolListener() {
            public void onSchoolClick(SchoolModel item) {
            }
        });
        // The adapter is attached first and then given the data.
        listView.setAdapter(schoolAdapter);
        schoolAdapter.setData(children);
    }

    /**
     * A missing bundle or key leaves children as it was, and the empty check above then closes the
     * screen.
     */
    private void readExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("mChildren")) {
                children = extras_.getParcelableArrayList("mChildren");
            }
        }
    }

    @Override
    public final void setIntent(Intent newIntent) {
        // children follows the new intent, but the list already on screen is not refreshed.
        super.setIntent(newIntent);
        readExtras();
    }
}
