/*
 * Wires up the teacher-entry activity: it reads the classId extra, binds the two EditText fields
 * by id once the layout is set, and provides the launcher. onCreate swaps in its own view notifier
 * so that the registration made in initState attaches to it, runs the parent's onCreate, restores
 * the previous notifier, and then sets the layout, which fires onViewChanged. Unlike the contact
 * picker, onViewChanged here only binds views and calls no setup method.
 */
package torvafen.android.activity.school;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import torvafen.android.activity.R;

public final class CreateSchoolStepSelectTeacherActivity_ extends CreateSchoolStepSelectTeacherActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {


    private final org.androidannotations.api.view.OnViewChangedNotifier viewNotifier = new org.androidannotations.api.view.OnViewChangedNotifier();



    @Override


    public android.view.View findViewById(int id)


    {


      return super.findViewById(id);


    }
    /**
     * Key that callers must use for the class id; loadExtras and setClassId both use the same
     * string.
     */
    public final static String EXTRA_CLASS_ID = "classId";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewNotifier);
        initState(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the notifier is restored still reaches viewNotifier, because
        // each setContentView overload notifies it directly.
        setContentView(R.layout.activity_createschool_setpselectteacher);
    }

    private void initState(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static TeacherIntentBuilder intentFor(Context context) {
        return new TeacherIntentBuilder(context);
    }

    public static TeacherIntentBuilder intentFor(Fragment supportFragment) {
        return new TeacherIntentBuilder(supportFragment);
    }

    public static TeacherIntentBuilder intentFor(android.support.v4.app.Fragment supportFragment) {
        return new TeacherIntentBuilder(supportFragment);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // The layout ids differ from the field names, so each field is looked up by its own id.
        phoneInput = ((EditText) hasViews.findViewById(R.id.mPhoneNumber));
        nameInput = ((EditText) hasViews.findViewById(R.id.mTeacherName));
    }

    /**
     * classId is assigned only when the key is present, so without it the field keeps its default
     * of 0.
     */
    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("classId")) {
                classId = extras_.getLong("classId");
            }
        }
    }

    /**
     * A replacement intent is read again, so classId follows the newest intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras();
    }

    public static class TeacherIntentBuilder
            extends org.androidannotations.api.builder.ActivityIntentBuilder<CreateSchoolStepSelectTeacherActivity_.TeacherIntentBuilder> {


        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public TeacherIntentBuilder(Context context) {
            super(context, torvafen.android.activity.school.CreateSchoolStepSelectTeacherActivity_.class);
        }

        public TeacherIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), torvafen.android.activity.school.CreateSchoolStepSelectTeacherActivity_.class);
            fragment_ = fragment;
        }

        public TeacherIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), torvafen.android.activity.school.CreateSchoolStepSelectTeacherActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Prefers the support fragment, then the platform fragment, so the result goes back to the
         * fragment. A Context that is not an Activity falls back to startActivity and drops
         * requestCode, so no result comes back.
         */
        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode);
                } else {
                    if (context instanceof android.app.Activity) {
                        android.support.v4.app.ActivityCompat.startActivityForResult((android.app.Activity) context, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        }

        /**
         * Writes classId under the same key that injectExtras reads and returns this builder for
         * chaining.
         */
        public CreateSchoolStepSelectTeacherActivity_.TeacherIntentBuilder setClassId(long classId) {
            return super.extra("classId", classId);
        }

    }

}
