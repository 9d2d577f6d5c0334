/*
 * Activity for choosing which classes a teacher belongs to: it takes the school's classes, the
 * teacher's id and the teacher's name from the intent, and shows the classes in a list under a
 * header with the teacher's name. onCreate reads the extras before the base onCreate, then sets
 * the layout, which runs onViewChanged through this activity's notifier. onViewChanged marks the
 * teacher's current classes as checked, fills the adapter and passes the checked names to
 * updateClassNames. The intent builder and key handler handle launching and early back presses.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.school.adapter.ClassListAdapter;
import torvafen.android.db.po.relation.SchoolClassModel;
import torvafen.android.db.table.SimpleUserModel;
import torvafen.android.libary.utils.CheckUtil;

public final class AdjustClassActivity_ extends AdjustClassActivity
        implements HasViews, OnViewChangedListener {
    /**
     * Notifier fired by every setContentView overload so that onViewChanged runs after a layout is
     * set.
     */
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // This notifier is made current so the registration reaches it; the previous notifier is
        // restored right after the base onCreate.
        OnViewChangedNotifier previousValue = OnViewChangedNotifier.replaceNotifier(this.helper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras must be read first: onViewChanged needs schoolClasses, teacherId and teacherName
        // once the layout below is set.
        readExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousValue);
        setContentView(torvafen.android.activity.R.layout.activity_adjustclass);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so each layout set runs onViewChanged again, adding another
        // header and appending the classes again.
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

    public static AdjustClassActivity_.IntentBuilder intentBuilder(Context context) {
        return new AdjustClassActivity_.IntentBuilder(context);
    }

    public static final class IntentBuilder extends ActivityIntentBuilder<AdjustClassActivity_.IntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, AdjustClassActivity_.class);
        }

        @Override
        public final void startForResult(int requestCode) {
            // Launch targets in order of precedence: support fragment, platform fragment, Activity
            // context, then plain context, where no result comes back.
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
            // Key code 4 is back; repeat count 0 limits the call to the first press, and the event
            // still goes to the base handler.
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        classListView = (ListView) hasViews.findViewById(torvafen.android.activity.R.id.mAdjustClassLv);
        // The header is inflated with no parent, and its two text views are found in the header,
        // not through hasViews, because they are not part of the activity layout.
        View view__ = LayoutInflater.from(this).inflate(torvafen.android.activity.R.layout.header_adjust_class_view, null);
        teacherNameText = (TextView) view__.findViewById(torvafen.android.activity.R.id.mAdjustTeacherName);
        classNameText = (TextView) view__.findViewById(torvafen.android.activity.R.id.mAdjustClassName);
        // The header is added before the adapter is set, so it sits above the class rows.
        classListView.addHeaderView(view__);
        teacherNameText.setText(teacherName);
        // The adapter receives the check listener, so later taps on rows are reported to the
        // activity.
        classAdapter = new ClassListAdapter(this, checkListener);
        classListView.setAdapter(AdjustClassActivity_.this.classAdapter);
        // An empty class list leaves the adapter empty and skips updateClassNames.
        if (!CheckUtil.isEmpty(schoolClasses)) {
            for (SchoolClassModel model : schoolClasses) {
                ArrayList<SimpleUserModel> teacherList = model.getTeachers();
                if (!CheckUtil.isEmpty(teacherList)) {
                    for (SimpleUserModel teacher : teacherList) {
                        // Pre-check the classes this teacher already belongs to
                        if (teacher.getUserId() == teacherId) {
                            checkedClassNames.add(model.getClassName());
                            checkedClassIds.add(model.getClassId());
                            model.isChecked = true;
                        }
                    }
                }
                // Each class is appended on its own in a one-item list, right after its checked
                // flag is set, so the adapter keeps the order of schoolClasses.
                List<SchoolClassModel> list = new ArrayList<>();
                list.add(model);
                classAdapter.appendItems(list);
            }
            // This runs once, after every class has been checked, with the full list of checked
            // names.
            super.updateClassNames(checkedClassNames);
        }
    }

    /**
     * Keys that are absent leave their fields unchanged; the class list comes from a parcelable
     * array list.
     */
    private void readExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("mSchoolModel")) {
                schoolClasses = extras_.getParcelableArrayList("mSchoolModel");
            }
            if (extras_.containsKey("mTeacherID")) {
                teacherId = extras_.getLong("mTeacherID");
            }
            if (extras_.containsKey("mTeacherNameStr")) {
                teacherName = extras_.getString("mTeacherNameStr");
            }
        }
    }

    @Override
    public final void setIntent(Intent newIntent) {
        // The fields follow the new intent, but the list already built is not rebuilt.
        super.setIntent(newIntent);
        readExtras();
    }

    @Override
    public View findViewById(int id) {
        // Satisfies HasViews, so onViewChanged can look up views through this activity.
        return super.findViewById(id);
    }
}
