/*
 * Activity for editing a class: it shows the class name and its current type from the intent and
 * offers a grid of class types to choose from. onCreate reads the name, type and id extras before
 * the base onCreate, then sets the layout, which runs onViewChanged through this activity's
 * notifier. onViewChanged fills the labels, starts the selected type name at the current type and
 * loads the type names from a string array resource into the grid adapter. The intent builder and
 * key handler handle launching and early back presses.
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
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.school.adapter.ClassTypeAdapter;
import torvafen.android.db.po.schoolmgmt.ClassNumber;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.view.ExpandGridView;

public final class ClassUpgradeEditActivity_ extends ClassUpgradeEditActivity
        implements HasViews, OnViewChangedListener {
    /**
     * Notifier fired by each setContentView overload, so onViewChanged runs once a layout is set.
     */
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // This notifier is made current so the registration below reaches it; the previous one is
        // restored after the base onCreate.
        OnViewChangedNotifier previousValue = OnViewChangedNotifier.replaceNotifier(this.helper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // className, classType and classId must be set before the layout runs onViewChanged, which
        // shows them.
        readExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousValue);
        setContentView(torvafen.android.activity.R.layout.activity_classgrade_edit);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so each layout set resets the labels and the selected type
        // name.
        helper.notifyViewChanged(this);
    }

    @Override
    public View findViewById(int id) {
        // Satisfies HasViews, so onViewChanged can look up views through this activity.
        return super.findViewById(id);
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

    public static ClassUpgradeEditActivity_.IntentBuilder intentBuilder(Context context) {
        return new ClassUpgradeEditActivity_.IntentBuilder(context);
    }

    public static final class IntentBuilder extends ActivityIntentBuilder<ClassUpgradeEditActivity_.IntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ClassUpgradeEditActivity_.class);
        }

        @Override
        public final void startForResult(int requestCode) {
            // Launch precedence is support fragment, platform fragment, Activity context, then
            // plain context, which gets no result.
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
            // Key code 4 is back; repeat count 0 means only the first press counts, and the base
            // handler still receives the event.
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        gradeEdit = (EditText) hasViews.findViewById(torvafen.android.activity.R.id.mClassGradeEdit);
        bottomText = (TextView) hasViews.findViewById(torvafen.android.activity.R.id.mClassGradeBottom);
        classTypeText = (TextView) hasViews.findViewById(torvafen.android.activity.R.id.mClassGradeEditType);
        classTypeGrid = (ExpandGridView) hasViews.findViewById(torvafen.android.activity.R.id.mClassTypeGv);
        classNameText = (TextView) hasViews.findViewById(torvafen.android.activity.R.id.mClassGradeEditName);
        // The labels are set right after lookup, so every view used here must exist in the layout.
        classNameText.setText(className);
        classTypeText.setText(ClassNumber.getClassTypeName(classType));
        // The selected type starts as the class's current type, so if no grid cell is tapped the
        // existing type is kept.
        selectedTypeName = ClassNumber.getClassTypeName(classType).toString();
        // The adapter gets the check listener, so picking a type in the grid is reported back to
        // the activity.
        this.typeAdapter = new ClassTypeAdapter(this, typeCheckListener);
        String[] classTypes = getResources().getStringArray(torvafen.android.activity.R.array.upgradeclass_edit_classtype);
        typeNames = new ArrayList<>();
        // The resource array is copied into a list, keeping its order.
        for (int i = 0; i < classTypes.length; i++) {
            typeNames.add(classTypes[i]);
        }
        ClassTypeAdapter adapter = this.typeAdapter;
        ArrayList<String> names = this.typeNames;
        // The adapter's items are cleared before adding, so a new run does not stack duplicates;
        // an empty array leaves the items untouched.
        if (!CheckUtil.isEmpty(names)) {
            adapter.items.clear();
            adapter.items.addAll(names);
            adapter.notifyDataSetChanged();
        }
        // The grid gets the adapter only after its items are filled.
        classTypeGrid.setAdapter(this.typeAdapter);
    }

    /**
     * Absent keys leave their fields unchanged, so a missing "mClassType" keeps the earlier value
     * for the label lookup.
     */
    private void readExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("mClassName")) {
                className = extras_.getString("mClassName");
            }
            if (extras_.containsKey("mClassType")) {
                classType = extras_.getInt("mClassType");
            }
            if (extras_.containsKey("mClassID")) {
                classId = extras_.getLong("mClassID");
            }
        }
    }

    @Override
    public final void setIntent(Intent newIntent) {
        // The fields follow the new intent; labels already shown are not updated.
        super.setIntent(newIntent);
        readExtras();
    }
}
