/*
 * Subclass of ClassCourseEditItemActivity that fills its fields from the launch Intent's extras
 * and binds its two text fields once the layout is set. onCreate does four things in order. It
 * installs this activity's notifier, registers itself as a listener and copies the extras before
 * the parent's onCreate, so the parent already sees those values. It then restores the previous
 * notifier and sets the layout, whose setContentView fires onViewChanged. The nested IntentBuilder
 * writes the same keys that loadExtras reads, so each builder setter maps onto one field.
 */
package torvafen.android.activity.classgroup;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;

public final class ClassCourseEditItemActivity_
    extends ClassCourseEditItemActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by the IntentBuilder setters and loadExtras, so changing one string
     * breaks the hand-off in both directions.
     */
    public final static String KEY_DAY_OF_WEEK = "dayOfWeek";
    public final static String KEY_SECTION = "section";
    public final static String KEY_TITLE = "title";
    public final static String KEY_PAGE_TITLE = "pageTitle";
    public final static String KEY_POSITION = "position";
    public final static String KEY_CONTENT = "content";
    /**
     * This activity owns the notifier, and every setContentView overload calls it, so
     * onViewChanged runs again whenever the content view is replaced.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier installed before, which is put back after
        // super.onCreate. The registration inside initInjections goes to this activity's notifier
        // because it is the one installed at that moment.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // The layout is set last, and that triggers notifyViewChanged, so titleEdit and
        // contentEdit are non-null only after this line.
        setContentView(R.layout.activity_class_course_edititem);
    }

    private void initInjections(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

    public static ClassCourseEditItemActivity_.IntentBuilder intent(Context context) {
        return new ClassCourseEditItemActivity_.IntentBuilder(context);
    }

    public static ClassCourseEditItemActivity_.IntentBuilder intent(Fragment fragment) {
        return new ClassCourseEditItemActivity_.IntentBuilder(fragment);
    }

    public static ClassCourseEditItemActivity_.IntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
        return new ClassCourseEditItemActivity_.IntentBuilder(supportFragment);
    }

    /**
     * This is plain delegation; onViewChanged looks views up through the HasViews instance it
     * receives, which is this activity.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews view) {
        // The casts assume the layout holds EditText views with these ids; an id the layout lacks
        // yields null.
        titleEdit = ((EditText) view.findViewById(R.id.mTitleField));
        contentEdit = ((EditText) view.findViewById(R.id.mContentField));
        // This runs after both fields are bound, so applyContentOverlay can read them along with
        // the extras loaded earlier in onCreate.
        applyContentOverlay();
    }

    private void loadExtras() {
        // A launch Intent without extras leaves every field at its inherited value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // Each field is overwritten only when its key is present, so a partly filled Intent
            // keeps the defaults for the rest. getInt returns the int stored by setSection or
            // setPosition.
            if (extras_.containsKey(KEY_DAY_OF_WEEK)) {
                dayOfWeek = (extras_.getString(KEY_DAY_OF_WEEK));
            }
            if (extras_.containsKey(KEY_SECTION)) {
                section = (extras_.getInt(KEY_SECTION));
            }
            if (extras_.containsKey(KEY_TITLE)) {
                title = (extras_.getString(KEY_TITLE));
            }
            if (extras_.containsKey(KEY_PAGE_TITLE)) {
                // The page-title extra is stored in dateRange, not in a field with a matching
                // name.
                dateRange = (extras_.getString(KEY_PAGE_TITLE));
            }
            if (extras_.containsKey(KEY_POSITION)) {
                position = (extras_.getInt(KEY_POSITION));
            }
            if (extras_.containsKey(KEY_CONTENT)) {
                content = (extras_.getString(KEY_CONTENT));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Extras are read again after the Intent is replaced, so the fields follow the newest
        // Intent; the views are not rebound here.
        loadExtras();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<ClassCourseEditItemActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ClassCourseEditItemActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), ClassCourseEditItemActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), ClassCourseEditItemActivity_.class);
            this.supportFragment = supportFragment;
        }

        /**
         * Each setter stores one extra under the key that loadExtras reads and returns this
         * builder, so calls can be chained.
         */
        public ClassCourseEditItemActivity_.IntentBuilder setDayOfWeek(String dayOfWeek) {
            return super.extra(KEY_DAY_OF_WEEK, dayOfWeek);
        }

        public ClassCourseEditItemActivity_.IntentBuilder setSection(int section) {
            return super.extra(KEY_SECTION, section);
        }

        public ClassCourseEditItemActivity_.IntentBuilder setTitle(String title) {
            return super.extra(KEY_TITLE, title);
        }

        public ClassCourseEditItemActivity_.IntentBuilder setPageTitle(String pageTitle) {
            return super.extra(KEY_PAGE_TITLE, pageTitle);
        }

        public ClassCourseEditItemActivity_.IntentBuilder setPosition(int pos) {
            return super.extra(KEY_POSITION, pos);
        }

        public ClassCourseEditItemActivity_.IntentBuilder setContent(String content) {
            return super.extra(KEY_CONTENT, content);
        }

        @Override
        public void startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode);
                } else {
                    ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                }
            }
        }

    }

}
