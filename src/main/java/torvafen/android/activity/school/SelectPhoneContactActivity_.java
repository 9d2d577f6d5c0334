/*
 * Drives a contact picker: a searchable list with a letter side bar, titled for either existing
 * teachers or contacts. onCreate creates the adapter, helper and presenter and reads four extras
 * before the base onCreate runs. Setting the layout triggers onViewChanged, which binds the views,
 * picks the title and empty text from selectFromExistTeacher, wires the search and side bar, and
 * starts loadContacts on a background thread. showContacts posts the base display method back to
 * the main thread. IntentBuilder launches the screen, and SelectPhoneContactIntentBuilder is the
 * ContactAdapter subclass used as the list's adapter.
 */
package torvafen.android.activity.school;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.data.loader.ActivityPresenter;
import torvafen.android.db.po.UserProfileExt;
import torvafen.android.db.po.schoolmgmt.PinyinComparator;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.view.SideBar;
import torvafen.android.libary.view.text.ClearEditText;

/**
 * Generated subclass: injects views and intent extras, and routes calls
 * to the main thread or to the background executor.
 */
public final class SelectPhoneContactActivity_
    extends SelectPhoneContactActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects this activity as a listener during onCreate; each setContentView override notifies
     * it, which runs onViewChanged.
     */
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so showContacts always runs its base method on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The adapter, helper and presenter are created and the extras read before super.onCreate, so
     * they are already in place when onViewChanged uses them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The adapter is built with this activity, which is required because its constructor casts
        // the context to SelectPhoneContactActivity.
        this.contactAdapter = SelectPhoneContactActivity_.SelectPhoneContactIntentBuilder.create(this);
        this.activityHelper = ActivityHelper.getInstance(this);
        this.presenter = new ActivityPresenter(this);
        readIntentExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_createschool_stepselectcontact);
    }

    /**
     * All three overloads notify after the content is set, so any way of setting the layout runs
     * the binding in onViewChanged.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper.notifyViewChanged(this);
    }

    public static SelectPhoneContactActivity_.IntentBuilder intentBuilder(Context context) {
        return new SelectPhoneContactActivity_.IntentBuilder(context);
    }

    /**
     * Below SDK 5, the first, non-repeated BACK key press becomes onBackPressed; super still
     * receives the event.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getRepeatCount() == 0) {
                    onBackPressed();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * selectFromExistTeacher chooses the text: true gives the teachers title and empty_teachers,
     * and false gives the class-members peer-chat title and empty_contacts.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        emptyView = ((TextView) hasViews.findViewById(R.id.mEmptyView));
        dataList = ((ListView) hasViews.findViewById(R.id.mDataList));
        charSideBar = ((SideBar) hasViews.findViewById(R.id.mCharSidebar));
        clearEditText = ((ClearEditText) hasViews.findViewById(R.id.mClearEditText));
        charDialog = ((TextView) hasViews.findViewById(R.id.mCharDialog));
        container = hasViews.findViewById(R.id.mContainer);
        // The helper's listener is set before the presenter attaches, and loaderCallback.init runs
        // before loadContacts queues the background load.
        this.activityHelper.dataLoadedListener = loaderCallback;
        this.presenter.attach(activityHelper);
        setTitle(selectFromExistTeacher? R.string.title_teachers: R.string.title_class_members_peer_chat);
        emptyView.setText(selectFromExistTeacher? R.string.empty_teachers: R.string.empty_contacts);
        // The comparator is assigned before loadContacts starts.
        comparator = new PinyinComparator();
        // The side bar shows the touched letter in charDialog and reports letter changes to
        // LetterListener; text typed in clearEditText goes to SearchWatcher.
        charSideBar.setTextView(charDialog);
        charSideBar.setOnTouchingLetterChangedListener(new SelectPhoneContactActivity.LetterListener(this));
        dataList.setAdapter(contactAdapter);
        clearEditText.addTextChangedListener(new SelectPhoneContactActivity.SearchWatcher(this));
        loaderCallback.init();
        loadContacts();
    }

    /**
     * Each of the four keys overwrites its field only when present; with no extras, or a missing
     * key, the field keeps its current value.
     */
    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("mSelectedContacts")) {
                selectedContacts = extras_.getParcelableArrayList("mSelectedContacts");
            }
            if (extras_.containsKey("listType")) {
                listType = extras_.getInt("listType");
            }
            if (extras_.containsKey("classId")) {
                classId = extras_.getLong("classId");
            }
            if (extras_.containsKey("selectFromExistTeacher")) {
                selectFromExistTeacher = extras_.getBoolean("selectFromExistTeacher");
            }
        }
    }

    /**
     * Re-reads the extras so that a new Intent's values replace those of the old one; keys absent
     * from the new Intent leave their fields unchanged.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readIntentExtras();
    }

    /**
     * Posts the base method to mainHandler and returns at once, so loadContacts can deliver data
     * from its worker thread.
     */
    @Override
    public void showContacts(final List<UserProfileExt> data) {
        mainHandler.post(new Runnable() {

            public void run() {
                SelectPhoneContactActivity_.super.showContacts(data);
            }

        });
    }

    /**
     * Runs the base load on BackgroundExecutor and returns at once; any Throwable goes to the
     * default uncaught-exception handler.
     */
    @Override
    public void loadContacts() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute() {
                try {
                    SelectPhoneContactActivity_.super.loadContacts();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Builds the Intent for this activity; startForResult chooses how to launch it.
     */
    public static final class IntentBuilder
        extends ActivityIntentBuilder<SelectPhoneContactActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, SelectPhoneContactActivity_.class);
        }

        /**
         * Priority is support fragment, then platform fragment (with options only on SDK 16 or
         * later), then an Activity context through ActivityCompat. A non-Activity context falls
         * back to startActivity, so no result returns and requestCode is dropped.
         */
        @Override
        public void startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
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

    /**
     * A subclass of the activity's inner ContactAdapter that serves as contactAdapter; it keeps
     * the Context it was built with.
     */
    public static final class SelectPhoneContactIntentBuilder
        extends SelectPhoneContactActivity.ContactAdapter
    {

        private Context context;

        /**
         * ContactAdapter is an inner class, so its constructor needs an enclosing
         * SelectPhoneContactActivity. The context is cast and used as that instance, and any other
         * Context type throws ClassCastException here.
         */
        private SelectPhoneContactIntentBuilder(Context context) {
            ((SelectPhoneContactActivity) context).super(context);
            this.context = context;
        }

        /**
         * This is the only way to build the adapter, since the constructor is private; the caller
         * must pass a SelectPhoneContactActivity.
         */
        public static SelectPhoneContactActivity_.SelectPhoneContactIntentBuilder create(Context context) {
            return new SelectPhoneContactActivity_.SelectPhoneContactIntentBuilder(context);
        }

    }

}
