/*
 * Subclass that carries out what the annotations on CreateSchoolStepSelectContactActivity ask for:
 * it reads the extras, creates the adapter, binds views by id once the layout is set, moves
 * dispatchServiceReady onto a background executor, and moves updateList onto the main thread.
 * onCreate installs its own view notifier, runs initState and then the parent's onCreate, restores
 * the previous notifier, and finally sets the layout. Every setContentView overload fires
 * onViewChanged, which binds the fields and calls applyContentOverlay. Callers launch it through
 * intentFor and IntentBuilder, whose setters use the same extra keys that loadExtras reads.
 */
package torvafen.android.activity.school;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.db.po.UserProfileExt;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.view.SideBar;
import torvafen.android.libary.view.text.ClearEditText;

public final class CreateSchoolStepSelectContactActivity_ extends CreateSchoolStepSelectContactActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {


    private final org.androidannotations.api.view.OnViewChangedNotifier viewNotifier = new org.androidannotations.api.view.OnViewChangedNotifier();
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread whichever thread
     * posts it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Extra keys that callers must use; they differ from the parent's field names.
     */
    public final static String EXTRA_SELECT_FROM_EXIST_TEACHER = "selectFromExistTeacher";
    public final static String EXTRA_SELECTED_CONTACTS = "mSelectedContacts";
    public final static String EXTRA_CLASS_ID = "classId";

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    /** Runs the parent's contact loading off the main thread. */
    static final class LoadContactsTask extends org.androidannotations.api.BackgroundExecutor.Task {
        private final CreateSchoolStepSelectContactActivity_ activity;

        LoadContactsTask(CreateSchoolStepSelectContactActivity_ activity, String id, int delay, String serial) {
            super(id, delay, serial);
            this.activity = activity;
        }

        @Override
        public void execute() {
            // Goes through the static helper because the parent's dispatchServiceReady can only be
            // reached through super from inside the activity.
            callSuperDispatchServiceReady(activity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in initState attaches to whichever notifier is current, so
        // viewNotifier is installed first and the previous notifier is put back afterwards.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewNotifier);
        initState(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, so applyContentOverlay runs at the end of
        // onCreate, after initState has already read selectTeachers and the other extras.
        setContentView(R.layout.activity_createschool_stepselectcontact);
    }

    private void initState(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The adapter has to exist before applyContentOverlay passes it to the list.
        adapter = InjectedContactAdapter.newInstance(this);
        loadExtras();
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

    public static IntentBuilder intentFor(Context context) {
        return new IntentBuilder(context);
    }

    public static IntentBuilder intentFor(Fragment supportFragment) {
        return new IntentBuilder(supportFragment);
    }

    public static IntentBuilder intentFor(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder(supportFragment);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // The layout ids differ from the field names, so each field is looked up by its own id.
        emptyView = ((TextView) hasViews.findViewById(R.id.mEmptyView));
        container = hasViews.findViewById(R.id.mContainer);
        sideBar = ((SideBar) hasViews.findViewById(R.id.mCharSidebar));
        letterDialog = ((TextView) hasViews.findViewById(R.id.mCharDialog));
        contactList = ((ListView) hasViews.findViewById(R.id.mContactList));
        searchInput = ((ClearEditText) hasViews.findViewById(R.id.mClearEditText));
        // Runs the parent's setup only after every field is assigned, because it uses all of these
        // views.
        applyContentOverlay();
    }

    /**
     * Each field is assigned only when its key is present, so missing extras keep the field
     * defaults of false, null and 0.
     */
    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("selectFromExistTeacher")) {
                selectTeachers = extras_.getBoolean("selectFromExistTeacher");
            }
            if (extras_.containsKey("mSelectedContacts")) {
                selectedUsers = extras_.getParcelableArrayList("mSelectedContacts");
            }
            if (extras_.containsKey("classId")) {
                classId = extras_.getLong("classId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        loadExtras();
    }

    @Override
    public void updateList(final List<UserProfileExt> contacts) {
        handler.post(new Runnable() {


            @Override
            public void run() {
                CreateSchoolStepSelectContactActivity_.super.updateList(contacts);
            }

        }
        );
    }

    @Override
    public void dispatchServiceReady() {
        // The loading work runs on the background executor instead of the caller's thread.
        org.androidannotations.api.BackgroundExecutor.execute(new LoadContactsTask(this, "", 0, ""));
    }

    // lets the background task run the superclass implementation
    static void callSuperDispatchServiceReady(CreateSchoolStepSelectContactActivity_ activity) {
        activity.superDispatchServiceReady();
    }

    private void superDispatchServiceReady() {
        super.dispatchServiceReady();
    }

    public static class IntentBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<CreateSchoolStepSelectContactActivity_.IntentBuilder> {


        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder(Context context) {
            super(context, torvafen.android.activity.school.CreateSchoolStepSelectContactActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), torvafen.android.activity.school.CreateSchoolStepSelectContactActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), torvafen.android.activity.school.CreateSchoolStepSelectContactActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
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

        public CreateSchoolStepSelectContactActivity_.IntentBuilder setSelectFromExistTeacher(boolean selectFromExistTeacher) {
            return super.extra("selectFromExistTeacher", selectFromExistTeacher);
        }

        public CreateSchoolStepSelectContactActivity_.IntentBuilder setSelectedContacts(ArrayList<UserProfile> selectedContacts) {
            return super.extra("mSelectedContacts", (Serializable) selectedContacts);
        }

        public CreateSchoolStepSelectContactActivity_.IntentBuilder setClassId(long classId) {
            return super.extra("classId", classId);
        }

    }

    /**
     * Adapter subclass that keeps a context and runs the parent's init() at construction and again
     * on rebind.
     */
    public static final class InjectedContactAdapter
        extends ContactAdapter {


        private android.content.Context context;

        private InjectedContactAdapter(Context context) {
            super(context);
            this.context = context;
            initAdapter();
        }

        public static InjectedContactAdapter newInstance(Context context) {
            CreateSchoolStepSelectContactActivity_.InjectedContactAdapter adapter = new InjectedContactAdapter(context);
            return adapter;
        }

        private void initAdapter() {
            init();
        }

        /**
         * Swaps in a new context and repeats init() on the same adapter instance.
         */
        public void rebind(Context context) {
            this.context = context;
            initAdapter();
        }

    }

}
