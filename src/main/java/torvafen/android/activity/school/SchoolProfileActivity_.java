/*
 * Shows a school's profile taken from the Parcelable in the Intent. onCreate reads the extras,
 * runs the base onCreate and then sets the layout, and the setContentView overrides trigger
 * onViewChanged. That method binds eleven views and wires taps on the website, logo and telephone.
 * It then either finishes when no profile was supplied or loads the logo and fills the views.
 * saveProfile runs the base save on a background thread, and onSaveResult posts the base handler
 * back to the main thread.
 */
package torvafen.android.activity.school;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.activity.WebViewActivity;
import torvafen.android.activity.common.ImageActivity;
import torvafen.android.db.table.SchoolProfile;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;

/**
 * Generated subclass: injects views and intent extras, wires the click
 * handlers and routes calls to the main thread or to the background executor.
 */
public final class SchoolProfileActivity_
    extends SchoolProfileActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects this activity as a listener while it is the current notifier during onCreate; the
     * setContentView overrides ask it to notify, which runs onViewChanged.
     */
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * Bound to the main looper, so posted Runnables run on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The layout is set only after the previous notifier is restored. annotationHelper still holds
     * this listener, so setContentView still triggers onViewChanged.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before super.onCreate, so profile and canEdit are already set
        // when the base onCreate runs.
        readIntentExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_school_profile);
    }

    /**
     * All three overloads notify after the content is set, so every way of setting the layout
     * binds the views and wires the listeners.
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
    public void onViewChanged(HasViews hasViews) {
        telephoneEdit = ((EditText) hasViews.findViewById(R.id.mSchoolPhoneEdit));
        nameView = ((TextView) hasViews.findViewById(R.id.mSchoolName));
        addressEdit = ((EditText) hasViews.findViewById(R.id.mSchoolAddrEdit));
        cityView = ((TextView) hasViews.findViewById(R.id.mSchoolCity));
        logoView = ((ImageView) hasViews.findViewById(R.id.mSchoolPicture));
        addressView = ((TextView) hasViews.findViewById(R.id.mSchoolAddrView));
        telephoneView = ((TextView) hasViews.findViewById(R.id.mSchoolPhoneView));
        childNumEdit = ((EditText) hasViews.findViewById(R.id.mSchoolChildNumEdit));
        websiteView = ((TextView) hasViews.findViewById(R.id.mSchoolWebView));
        websiteEdit = ((EditText) hasViews.findViewById(R.id.mSchoolWebEdit));
        childNumView = ((TextView) hasViews.findViewById(R.id.mSchoolChildNumView));
        // Each listener is attached only when its view exists in the layout; if an id is absent,
        // the field stays null and that tap is not wired.
        if (websiteView!= null) {
            websiteView.setOnClickListener(new View.OnClickListener() {

                // Reads profile when tapped, not when wired, so it uses the current profile; an
                // empty website makes the tap do nothing.
                public void onClick(View view) {
                    SchoolProfileActivity activity = SchoolProfileActivity_.this;
                    if (!CheckUtil.isEmpty(activity.profile.getWebsite())) {
                        WebViewActivity.start(activity, activity.profile.getWebsite());
                    }
                }

            });
        }
        if (logoView!= null) {
            logoView.setOnClickListener(new View.OnClickListener() {

                // In editing mode a tap opens the photo source dialog. Otherwise it shows the logo
                // full-screen, but only when a logo is set, with the stored value converted by
                // ImageUtil.toDisplayUrl.
                public void onClick(View view) {
                    SchoolProfileActivity_ activity = SchoolProfileActivity_.this;
                    if (activity.editing) {
                        activity.showPhotoSourceDialog();
                    } else if (!CheckUtil.isEmpty(activity.profile.getLogo())) {
                        ImageActivity.start(activity, ImageUtil.toDisplayUrl(activity.profile.getLogo()));
                    }
                }

            });
        }
        if (telephoneView!= null) {
            telephoneView.setOnClickListener(new View.OnClickListener() {

                // Builds a tel: URI from the stored number and sends it with the DIAL action,
                // which opens the dialler with the number filled in but does not place the call.
                // An empty number does nothing.
                public void onClick(View view) {
                    SchoolProfileActivity activity = SchoolProfileActivity_.this;
                    if (!CheckUtil.isEmpty(activity.profile.getTelephone())) {
                        Intent intent = new Intent("android.intent.action.DIAL",
                                Uri.parse("tel:" + activity.profile.getTelephone()));
                        intent.setFlags(268435456);
                        activity.startActivity(intent);
                    }
                }

            });
        }
        // The tap handlers above read profile, so the activity finishes here when none was
        // supplied. Otherwise the logo is loaded into logoView through ImageHope before fillViews
        // runs.
        if (profile == null) {
            finish();
        } else {
            ImageHope.getInstance().display(ImageUtil.toDisplayUrl(profile.getLogo()), logoView);
            fillViews();
        }
    }

    /**
     * Only keys present in the extras overwrite fields. A missing "mSchoolProfile" leaves
     * profile as it was, and if that is null, onViewChanged finishes.
     */
    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("mSchoolProfile")) {
                profile = extras_.getParcelable("mSchoolProfile");
            }
            if (extras_.containsKey("mEditable")) {
                canEdit = extras_.getBoolean("mEditable");
            }
        }
    }

    /**
     * Re-reads the extras so that a new Intent's profile and mEditable values replace the old
     * ones; absent keys leave the fields as they were.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readIntentExtras();
    }

    /**
     * Posts the base handler to the main thread, so saveProfile's background work can report its
     * result from any thread.
     */
    @Override
    void onSaveResult(final String result) {
        mainHandler.post(new Runnable() {

            public void run() {
                SchoolProfileActivity_.super.onSaveResult(result);
            }

        });
    }

    /**
     * Runs the base save on BackgroundExecutor and returns at once; any Throwable goes to the
     * default uncaught-exception handler.
     */
    @Override
    public void saveProfile() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute() {
                try {
                    SchoolProfileActivity_.super.saveProfile();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
