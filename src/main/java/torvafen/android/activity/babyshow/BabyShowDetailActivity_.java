/*
 * Subclass of BabyShowDetailActivity wired through the AndroidAnnotations runtime. It copies
 * currentPosition, mRecordLists and recordId from the launching intent into fields before
 * super.onCreate runs. It binds viewPager whenever any setContentView overload is called.
 * DetailIntentBuilder builds an intent targeting this class and chooses how to start it for a
 * result, depending on whether it holds a fragment or an activity context.
 */
package torvafen.android.activity.babyshow;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;

public final class BabyShowDetailActivity_
    extends BabyShowDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier. onViewChanged is reached through it each time the content view is
     * set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is saved and restored after super.onCreate, so this one is current
        // only while this activity is being created.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the extras are already in the fields when the parent's
        // onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readIntentExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the view is set, which runs onViewChanged. If the layout
        // has no mBabyShowDetailPager, viewPager becomes null.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BabyShowDetailActivity_.DetailIntentBuilder createIntentBuilder(Context context) {
        return new BabyShowDetailActivity_.DetailIntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled by hand only below SDK 5, and only on the first press (repeat count 0).
        // The event is still passed to super.
        if (SdkVersionHelper.getSdkInt()<5) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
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
    public void onViewChanged(HasViews hasViews) {
        viewPager = ((ViewPager) hasViews.findViewById(R.id.mBabyShowDetailPager));
    }

    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each extra is applied only if its key is present, so a missing key leaves that field
            // unchanged.
            if (extras_.containsKey("currentPosition")) {
                currentPosition = extras_.getInt("currentPosition");
            }
            if (extras_.containsKey("mRecordLists")) {
                // Raw cast of the Serializable extra to List, with no check of element types.
                recordList = ((java.util.List) extras_.getSerializable("mRecordLists"));
            }
            if (extras_.containsKey("recordId")) {
                recordId = extras_.getLong("recordId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading after setIntent lets a new intent replace the field values.
        super.setIntent(newIntent);
        readIntentExtras();
    }

    public static final class DetailIntentBuilder
        extends ActivityIntentBuilder<BabyShowDetailActivity_.DetailIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public DetailIntentBuilder(Context context) {
            super(context, BabyShowDetailActivity_.class);
        }

        /**
         * Launch order: support fragment, then platform fragment (with options on SDK 16+), then
         * an Activity context through ActivityCompat. Any other context falls back to plain
         * startActivity, where requestCode is not used.
         */
        @Override
        public void startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                if (Build.VERSION.SDK_INT >= 16) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    fragment.startActivityForResult(intent, requestCode);
                }
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else if (Build.VERSION.SDK_INT >= 16) {
                context.startActivity(intent, lastOptions);
            } else {
                context.startActivity(intent);
            }
        }

    }

}
