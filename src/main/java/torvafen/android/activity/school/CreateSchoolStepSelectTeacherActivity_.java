package torvafen.android.activity.school;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import torvafen.android.activity.R;

/**
 * Fills in the two inputs and the classId extra for the parent activity, and supplies the intent
 * builder for it.
 */
public final class CreateSchoolStepSelectTeacherActivity_ extends CreateSchoolStepSelectTeacherActivity implements org.a.b.e.a_2, org.a.b.e.b {


    private final org.a.b.e.c viewNotifier = new org.a.b.e.c();
    public final static String EXTRA_CLASS_ID = "classId";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        org.a.b.e.c previousNotifier = org.a.b.e.c.a(viewNotifier);
        // Extras are read before super.onCreate, so classId is already set by then.
        initState(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.a.b.e.c.a(previousNotifier);
        setContentView(R.layout.activity_createschool_setpselectteacher);
    }

    private void initState(Bundle savedInstanceState) {
        org.a.b.e.c.a((org.a.b.e.b) this);
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier.a((org.a.b.e.a_2) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.a((org.a.b.e.a_2) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.a((org.a.b.e.a_2) this);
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

    /**
     * These are the two inputs read when the save item is pressed.
     */
    @Override
    public void a(org.a.b.e.a_2 hasViews) {
        phoneInput = ((EditText) hasViews.findViewById(R.id.mPhoneNumber));
        nameInput = ((EditText) hasViews.findViewById(R.id.mTeacherName));
    }

    /**
     * If the classId key is missing, classId stays 0.
     */
    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("classId")) {
                classId = extras_.getLong("classId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent re-reads classId.
        super.setIntent(newIntent);
        injectExtras();
    }

    public static class TeacherIntentBuilder
            extends org.a.b.a.a_2<CreateSchoolStepSelectTeacherActivity_.TeacherIntentBuilder> {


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
            super(fragment.q(), torvafen.android.activity.school.CreateSchoolStepSelectTeacherActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * The activity is started from the support fragment first, then the framework fragment,
         * then the context, so the result returns to whichever one built the intent.
         */
        @Override
        public void a(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(b, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(b, requestCode);
                } else {
                    super.a(requestCode);
                }
            }
        }

        /**
         * The key "classId" must match the key injectExtras reads.
         */
        public CreateSchoolStepSelectTeacherActivity_.TeacherIntentBuilder setClassId(long classId) {
            return super.a("classId", classId);
        }

    }

}
