/*
 * Binds the weekly summary detail screen of ClassWeekSummaryActivity to its layout, reads the
 * intent extras and decides which child's summary to load for the week held in weekTime. onCreate
 * reads the extras before the layout is set. Setting the layout runs onViewChanged, which looks up
 * every view, wires the click handlers and picks a default week. It then loads a summary, shows a
 * child chooser or finishes. The previous and next week buttons move weekTime by seven days and
 * reload through the base class, and IntentBuilder_ starts this screen from a support fragment, a
 * framework fragment, an activity or a plain context.
 */
package torvafen.android.activity.weeksumy;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.activity.WebViewActivity;
import torvafen.android.adapter.SelectableSpinnerAdapter;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.po.classmoment.ChildWeekSummaryBean;
import torvafen.android.db.table.ChildProfile;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;

public final class ClassWeekSummaryActivity_ extends ClassWeekSummaryActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Holds the listeners registered during onCreate; each setContentView overload notifies it, so
     * onViewChanged runs again whenever the content view is replaced.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes viewNotifier the static registration target so the call below adds this activity
        // to it; the previous notifier is put back after super.onCreate so later registrations
        // made elsewhere do not land here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);

        // activityHelper and the extras must be in place before the setContentView call below,
        // because onViewChanged assigns activityHelper.dataLoadedListener and reads weekTime,
        // mChildWeekSummary and fromHistory.
        activityHelper = ActivityHelper.getInstance(this);
        readExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the override below, so inflating this layout is what triggers all view
        // binding and the first summary load.
        setContentView(R.layout.activity_class_weeksummary_detail);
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
        // On platform levels below 5 the first press of the back key (key code 4, repeat count 0)
        // calls onBackPressed directly; the event is still passed to super.onKeyDown in every
        // case.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode
                == 4 && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        barStudy = ((RatingBar) hasViews.findViewById(R.id.barStudy));
        barSports = ((RatingBar) hasViews.findViewById(R.id.barSports));
        despSports = ((EditText) hasViews.findViewById(R.id.despSports));
        titleStudy = ((TextView) hasViews.findViewById(R.id.titleStudy));
        btnLastWeek = ((ImageView) hasViews.findViewById(R.id.btnLastWeek));
        barEat = ((RatingBar) hasViews.findViewById(R.id.barEat));
        titleDrink = ((TextView) hasViews.findViewById(R.id.titleDrink));
        mChildName = ((TextView) hasViews.findViewById(R.id.mChildName));
        mParentDisplayName = ((TextView) hasViews.findViewById(R.id.mParentDisplayName));
        despMood = ((EditText) hasViews.findViewById(R.id.despMood));
        mParentSaid = ((EditText) hasViews.findViewById(R.id.mParentSaid));
        mParentMsgLayout = hasViews.findViewById(R.id.mParentMsgLayout);
        barMood = ((RatingBar) hasViews.findViewById(R.id.barMood));
        mSummaryDate = ((TextView) hasViews.findViewById(R.id.mSummaryDate));
        barSleep = ((RatingBar) hasViews.findViewById(R.id.barSleep));
        titleEat = ((TextView) hasViews.findViewById(R.id.titleEat));
        mTeacherMsgLayout = hasViews.findViewById(R.id.mTeacherMsgLayout);
        despShit = ((EditText) hasViews.findViewById(R.id.despShit));
        despSleep = ((EditText) hasViews.findViewById(R.id.despSleep));
        titleMood = ((TextView) hasViews.findViewById(R.id.titleMood));
        btnNextWeek = ((ImageView) hasViews.findViewById(R.id.btnNextWeek));
        mTeacherSaid = ((EditText) hasViews.findViewById(R.id.mTeacherSaid));
        titleSports = ((TextView) hasViews.findViewById(R.id.titleSports));
        titleShit = ((TextView) hasViews.findViewById(R.id.titleShit));
        mTeacherDisplayName = ((TextView) hasViews.findViewById(R.id.mTeacherDisplayName));
        barShit = ((RatingBar) hasViews.findViewById(R.id.barShit));
        despEat = ((EditText) hasViews.findViewById(R.id.despEat));
        barDrink = ((RatingBar) hasViews.findViewById(R.id.barDrink));
        mChildPortrait = ((RoundedImageView) hasViews.findViewById(R.id.mChildPortrait));
        despDrink = ((EditText) hasViews.findViewById(R.id.despDrink));
        titleSleep = ((TextView) hasViews.findViewById(R.id.titleSleep));
        despStudy = ((EditText) hasViews.findViewById(R.id.despStudy));
        // Only the rule text and the history link are checked for null, so the screen still binds
        // when either view is absent from the layout.
        View view = hasViews.findViewById(R.id.summaryRuleText);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v2) {
                    // Opens the summary rules page, whose address Uris.genRootUrl builds from this
                    // path.
                    WebViewActivity.start(ClassWeekSummaryActivity_.this, Uris.genRootUrl("/xieyi/week_summary.html"));
                }
            });
        }

        view = hasViews.findViewById(R.id.viewHistory);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v2) {
                    // In the parent version a fresh bean is built from currentChild's id, picture
                    // and display name; otherwise the passed-in mChildWeekSummary is reused, and
                    // the tap does nothing when it is null. Request code -1 is negative, so
                    // Android delivers no result back here.
                    if (VersionDefine.isParentVersion()) {
                        ChildWeekSummaryBean childWeekSummaryBean = new ChildWeekSummaryBean();
                        childWeekSummaryBean.childId = currentChild.getId();
                        childWeekSummaryBean.childPicture = currentChild.getPicture();
                        childWeekSummaryBean.childName = currentChild.getDisplayName();
                        ClassWeekSummaryHistoryActivity_.intent(ClassWeekSummaryActivity_.this).extra("mChildWeekSummary", (Parcelable) childWeekSummaryBean).startForResult(-1);
                    } else if (mChildWeekSummary != null) {
                        ClassWeekSummaryHistoryActivity_.intent(ClassWeekSummaryActivity_.this).extra("mChildWeekSummary", (Parcelable) mChildWeekSummary).startForResult(-1);
                    }
                }
            });
        }
        // Routes the helper's data-loaded notifications to helperCallback before any load below
        // starts.
        activityHelper.dataLoadedListener = helperCallback;
        classId = Uris.getCurrentClass();
        setTitle(R.string.group_title_weeksummary);

        // A non-positive weekTime means no usable week was passed in, so the current time is used.
        // Example: if getWeekRange puts the week start 2 days earlier, the gap of 172,800,000 ms
        // is under 4 × 86,400,000 = 345,600,000, so weekTime moves back 604,800,000 ms into the
        // previous week; at 5 days it stays.
        if (weekTime <= 0) {
            weekTime = System.currentTimeMillis();
            // 本周开始未满四天时显示上一周
            if (weekTime - DateUtil.getWeekRange(weekTime)[0] < 4 * 86400000) {
                weekTime -= 7 * 86400000;
            }
        }
        // Picks the child: a passed-in summary supplies childId; a teacher without one closes the
        // screen; otherwise the current class's children are read from the local database, where
        // none closes the screen, exactly one is loaded at once and several are offered in a
        // chooser of display name and id.
        if (mChildWeekSummary != null) {
            childId = mChildWeekSummary.childId;
            super.loadSummary();
        } else if (VersionDefine.isTeacherVersion()) {
            finish();
        } else {
            List<ChildProfile> mChildren = LoginResultDAO.getSqlManager().getChildrenInClass(Uris.getCurrentClass());
            if (CheckUtil.isEmpty(mChildren)) {
                finish();
            } else if (mChildren.size() == 1) {
                currentChild = mChildren.get(0);
                childId = currentChild.getId();
                super.loadSummary();
            } else {
                List<SelectableSpinnerAdapter.SelectableMenuItem> dataList = new ArrayList<>();
                for (ChildProfile child : mChildren) {
                    dataList.add(new SelectableSpinnerAdapter.SelectableMenuItem(child.getDisplayName(), child.getId()));
                }
                showChildChooser(dataList);
            }
        }
        // A summary opened from the history list hides its own history link; INVISIBLE keeps the
        // link's space in the layout.
        if (fromHistory) {
            findViewById(R.id.viewHistory).setVisibility(View.INVISIBLE);
        }

        // Both week buttons step weekTime by 7 × 86,400,000 = 604,800,000 ms and reload the
        // summary for the same childId.
        btnLastWeek.setOnClickListener(new View.OnClickListener() {
            // 移动到上一周
            @Override
            public void onClick(View v) {
                weekTime -= 7 * 86400000;
                ClassWeekSummaryActivity_.super.loadSummary();
            }
        });

        btnNextWeek.setOnClickListener(new View.OnClickListener() {
            // 移动到下一周
            @Override
            public void onClick(View v) {
                weekTime += 7 * 86400000;
                ClassWeekSummaryActivity_.super.loadSummary();
            }
        });

        // Pairs each rating bar with its title TextView through the base class, one call per
        // category.
        super.bindRatingListener(barEat, titleEat);
        super.bindRatingListener(barDrink, titleDrink);
        super.bindRatingListener(barSleep, titleSleep);
        super.bindRatingListener(barShit, titleShit);
        super.bindRatingListener(barSports, titleSports);
        super.bindRatingListener(barStudy, titleStudy);
        super.bindRatingListener(barMood, titleMood);
    }

    /**
     * Overwrites a field only when its key is present, so a missing key leaves the current value,
     * whether set earlier or left at its default.
     */
    private void readExtras() {
        Bundle args = getIntent().getExtras();
        if (args != null) {
            if (args.containsKey("mChildWeekSummary")) {
                mChildWeekSummary = ((ChildWeekSummaryBean) args.getParcelable("mChildWeekSummary"));
            }
            if (args.containsKey("weekTime")) {
                weekTime = args.getLong("weekTime");
            }
            if (args.containsKey("fromHistory")) {
                fromHistory = args.getBoolean("fromHistory");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readExtras();
    }

    /**
     * Builds the intent for this activity; extras chained through the base builder go into intent,
     * which startForResult hands to the first available launcher.
     */
    public static final class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, ClassWeekSummaryActivity_.class);
        }

        /**
         * Start the activity to get result
         *
         * @param requestCode
         */
        @Override
        public void startForResult(int requestCode) {
            // Launch order: support fragment, then framework fragment (passing lastOptions only on
            // API 16 and above), then an activity via ActivityCompat; a non-activity context falls
            // back to startActivity, which drops the request code so no result can come back.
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
