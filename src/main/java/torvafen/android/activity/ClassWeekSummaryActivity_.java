/*
 * Wires ClassWeekSummaryActivity up at run time. onCreate fills the rest helpers and the intent
 * extras before super.onCreate; setting the layout afterwards binds every view field and calls
 * setupListeners. renderSummary and loadMoment are overridden to change threads, posting rendering
 * to the main looper and running loading on BackgroundExecutor. IntentBuilder starts the screen
 * with the extras under the right keys.
 */
package torvafen.android.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.db.table.ChildProfile;
import torvafen.android.db.table.ClassWeekSummary;

public final class ClassWeekSummaryActivity_
        extends ClassWeekSummaryActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys read by injectExtras and written by IntentBuilder; the summary key differs from
     * the field name, so callers must use these constants or the builder setters.
     */
    public final static String CHILD_PROFILE = "childProfile";
    public final static String WEEK_SUMMARY_PO = "mWeekSummaryPO";
    public final static String WEEK_TIME = "weekTime";
    /**
     * Holds the view listener registered in initInjections and fires it whenever the content view
     * is set.
     */
    private final OnViewChangedNotifier bindingHelper = new OnViewChangedNotifier();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle icicle) {
        // The temporary swap makes registerOnViewChangedListener in initInjections land on
        // bindingHelper; the previous notifier is restored right after super.onCreate.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(bindingHelper);
        initInjections(icicle);
        super.onCreate(icicle);
        OnViewChangedNotifier.replaceNotifier(previous);
        // Setting the layout only after injection means onViewChanged, and so setupListeners, can
        // already use restClient and momentManager.
        setContentView(R.layout.activity_class_weeksummary_detail);
    }

    private void initInjections(Bundle icicle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        momentManager = new torvafen.android.logic.loader.CourseLoaderImpl(this);
        restClient = torvafen.android.libary.utils.http.RequestFactory.create(this);
        injectExtras();
    }

    /**
     * Every setContentView variant re-binds the view fields and calls setupListeners again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        bindingHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        bindingHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        bindingHelper.notifyViewChanged(this);
    }

    public static ClassWeekSummaryActivity_.IntentBuilder intentBuilder(Context context) {
        return new ClassWeekSummaryActivity_.IntentBuilder(context);
    }

    public static ClassWeekSummaryActivity_.IntentBuilder intentBuilder(Fragment fragment) {
        return new ClassWeekSummaryActivity_.IntentBuilder(fragment);
    }

    public static ClassWeekSummaryActivity_.IntentBuilder intentBuilder(android.support.v4.app.Fragment supportFragment) {
        return new ClassWeekSummaryActivity_.IntentBuilder(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are looked up by layout id; an id missing from the layout leaves its field null.
        beautyRating = ((RatingBar) hasViews.findViewById(R.id.barBianBian));
        nextWeekButton = ((ImageView) hasViews.findViewById(R.id.btnNextWeek));
        summaryDateText = ((TextView) hasViews.findViewById(R.id.mSummaryDate));
        parentMsgLayout = hasViews.findViewById(R.id.mParentMsgLayout);
        eatRating = ((RatingBar) hasViews.findViewById(R.id.barEat));
        lastWeekButton = ((ImageView) hasViews.findViewById(R.id.btnLastWeek));
        drinkRating = ((RatingBar) hasViews.findViewById(R.id.barDrink));
        teacherSaidEdit = ((EditText) hasViews.findViewById(R.id.mTeacherSaid));
        childPortrait = ((RoundedImageView) hasViews.findViewById(R.id.mChildPortrait));
        parentNameText = ((TextView) hasViews.findViewById(R.id.mParentDisplayName));
        teacherMsgLayout = hasViews.findViewById(R.id.mTeacherMsgLayout);
        sleepRating = ((RatingBar) hasViews.findViewById(R.id.barSleep));
        childNameText = ((TextView) hasViews.findViewById(R.id.mChildName));
        sportsRating = ((RatingBar) hasViews.findViewById(R.id.barSports));
        teacherNameText = ((TextView) hasViews.findViewById(R.id.mTeacherDisplayName));
        studyRating = ((RatingBar) hasViews.findViewById(R.id.barStudy));
        parentSaidEdit = ((EditText) hasViews.findViewById(R.id.mParentSaid));
        emotionRating = ((RatingBar) hasViews.findViewById(R.id.barEmotion));
        setupListeners();
    }

    /**
     * Only keys present in the extras overwrite fields, so an intent without a week time leaves
     * weekTime at zero and the default week rule applies.
     */
    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(WEEK_SUMMARY_PO)) {
                summary = ((ClassWeekSummary) extras_.getParcelable(WEEK_SUMMARY_PO));
            }
            if (extras_.containsKey(WEEK_TIME)) {
                weekTime = extras_.getLong(WEEK_TIME);
            }
            if (extras_.containsKey(CHILD_PROFILE)) {
                child = ((ChildProfile) extras_.getParcelable(CHILD_PROFILE));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras();
    }

    @Override
    public void renderSummary(final ClassWeekSummary summaryPO) {
        mainHandler.post(new SummaryRenderRunnable(this, summaryPO));
    }

    @Override
    public void loadMoment() {
        BackgroundExecutor.execute(new SummaryLoadTask(this, "", 0, ""));
    }

    public static class IntentBuilder
            extends ActivityIntentBuilder<ClassWeekSummaryActivity_.IntentBuilder>
    {
        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, ClassWeekSummaryActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), ClassWeekSummaryActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.q(), ClassWeekSummaryActivity_.class);
            this.supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.a(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode);
                } else {
                    if (context instanceof Activity) {
                        ((Activity) context).startActivityForResult(intent, requestCode);
                    } else {
                        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }
            }
        }

        /**
         * These casts rely on ClassWeekSummary and ChildProfile being Parcelable; otherwise they
         * throw ClassCastException.
         */
        public ClassWeekSummaryActivity_.IntentBuilder setWeekSummary(ClassWeekSummary summary) {
            return super.extra(WEEK_SUMMARY_PO, ((Parcelable) summary));
        }

        public ClassWeekSummaryActivity_.IntentBuilder setWeekTime(long weekTime) {
            return super.extra(WEEK_TIME, weekTime);
        }

        public ClassWeekSummaryActivity_.IntentBuilder setChildProfile(ChildProfile profile) {
            return super.extra(CHILD_PROFILE, ((Parcelable) profile));
        }

    }

}
