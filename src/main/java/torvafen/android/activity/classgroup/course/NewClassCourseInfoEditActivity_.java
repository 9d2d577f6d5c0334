/*
 * Binds the course-tag editor and provides its launch builder. onCreate reads the data type, the
 * week day and the initial course list from the extras, runs the base onCreate, then sets the
 * layout, which fires onViewChanged. There the views are bound and the edit button is set to
 * switch the system tags between modes 1 and 2. The label shows the week day and data type.
 * selectedCourses is set either to the passed list, which is drawn into the editing tag view, or
 * to a new empty list.
 */
package torvafen.android.activity.classgroup.course;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.view.WordWrapView;

public final class NewClassCourseInfoEditActivity_
    extends NewClassCourseInfoEditActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        readExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
        // The layout comes after the base onCreate, so the view fields and selectedCourses are set
        // only from this point on.
        setContentView(R.layout.activity_new_class_course_info_edit);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewInjector.notifyViewChanged(((HasViews) this));
    }

    @Override
    public final void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged(((HasViews) this));
    }

    @Override
    public final void setContentView(android.view.View view) {
        super.setContentView(view);
        viewInjector.notifyViewChanged(((HasViews) this));
    }

    /**
     * Returns a new builder per call that targets this class.
     */
    public static NewClassCourseInfoEditActivityBuilder createBuilder(Context context) {
        return new NewClassCourseInfoEditActivityBuilder(context);
    }

    @Override
    public final boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == 4 /* KeyEvent.KEYCODE_BACK */)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // All four views are cast without a type check, so a layout view of another type throws
        // here.
        editingTagView = ((WordWrapView) hasViews.findViewById(R.id.mEditingTagView));
        systemTagView = ((WordWrapView) hasViews.findViewById(R.id.mSystemTagView));
        editButton = ((TextView) hasViews.findViewById(R.id.mBtnEditSystemCourse));
        selectedCourseLabel = ((TextView) hasViews.findViewById(R.id.mSelectClassCourse));
        if (editButton!= null) {
            editButton.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                    // The listener reads the activity's fields at tap time, so it always sees the
                    // current editMode and systemCourses.
                    NewClassCourseInfoEditActivity activity = NewClassCourseInfoEditActivity_ .this;
                    // switches the system course tags between viewing (1) and editing (2)
                    if (activity.editMode == 1) {
                        // The button text, the renderTags flags and the listener change together
                        // with editMode. A value other than 1 or 2 makes the tap do nothing.
                        activity.editButton.setText("\u5b8c\u6210");
                        activity.editMode = 2;
                        activity.renderTags(activity.systemCourses, activity.systemTagView, true, true, false, activity.deleteTagListener, activity.addTagListener);
                    } else if (activity.editMode == 2) {
                        activity.editButton.setText("\u7f16\u8f91");
                        activity.editMode = 1;
                        // Back in state 1, the tags use selectTagListener and every editing flag is
                        // off.
                        activity.renderTags(activity.systemCourses, activity.systemTagView, false, false, false, activity.selectTagListener, activity.addTagListener);
                    }
                }

            }
            );
        }
        // selectedCourseLabel has no null check, so the layout must contain mSelectClassCourse. A
        // missing weekDay or dataType prints as "null"; weekDay "A" with dataType "B" gives "(A
        // B)".
        selectedCourseLabel.setText("\u5df2\u9009\u62e9\u8bfe\u7a0b (" + weekDay + " " + dataType + ")");
        // initialData is the raw mData extra. It must be a List, because any other Serializable
        // makes the cast throw.
        if (initialData != null) {
            selectedCourses = (List) initialData;
            if (!CheckUtil.isEmpty(selectedCourses)) {
                // Calls the parent's renderTags directly, with removeTagListener and no change
                // listener.
                super.renderTags(selectedCourses, editingTagView, true, false, true, removeTagListener, null);
            } else {
                // A passed list that is empty is swapped for a new ArrayList, and a missing one
                // gets one too, so selectedCourses is never null after this method. A non-empty
                // list is kept as the same object.
                selectedCourses = new ArrayList<>();
            }
        } else {
            selectedCourses = new ArrayList<>();
        }
    }

    /**
     * Each key is read separately, and a missing key leaves its field unchanged.
     */
    private void readExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("mDataType")) {
                this.dataType = extras_.getString("mDataType");
            }
            if (extras_.containsKey("mData")) {
                this.initialData = extras_.getSerializable("mData");
            }
            if (extras_.containsKey("mWeekDay")) {
                this.weekDay = extras_.getString("mWeekDay");
            }
        }
    }

    /**
     * Reads the extras again on a new intent, but the label and the tags are not redrawn, since
     * only onViewChanged sets them.
     */
    @Override
    public final void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readExtras();
    }

    public static final class NewClassCourseInfoEditActivityBuilder
        extends ActivityIntentBuilder<NewClassCourseInfoEditActivityBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public NewClassCourseInfoEditActivityBuilder(Context context) {
            super(context, NewClassCourseInfoEditActivity_ .class);
        }

        /**
         * Tries the support fragment, then the platform fragment, then an Activity context. Any
         * other context is started without the request code, so the caller gets no result.
         */
        @Override
        public final void startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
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

}
