/*
 * Wires RegisterActivity to its layout, its click listeners and its threads. onCreate creates the
 * ActivityHelper and RegistrationApi before super.onCreate and inflates the layout last. The
 * resulting onViewChanged shares the helper and dialog, binds the form fields, attaches one
 * listener per clickable view and registers an SmsCodeObserver for the code field. register runs
 * on BackgroundExecutor and handleRegisterResult is posted to the main looper, so the request runs
 * off the UI thread and its result comes back to it.
 */
package torvafen.android.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.data.api.RegistrationApi;
import com.torvafen.hedone.model.RegistrationRequest;
import torvafen.android.helper.SmsCodeObserver;
import torvafen.android.libary.utils.helper.ActivityHelper;

public final class RegisterActivity_ extends RegisterActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity; the setContentView overloads fire it after each view
     * change.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // errorHandler and registrationHelper are created before super.onCreate; onViewChanged
        // links them, so they must exist before the layout is set.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        errorHandler = ActivityHelper.create(this);
        registrationHelper = new RegistrationApi(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        // Setting the layout last triggers onViewChanged after the superclass onCreate has run.
        setContentView(torvafen.android.parent.R.layout.d8);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the view is set, so all of onViewChanged, including the
        // observer registration, reruns on every call.
        viewHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public View findViewById(int id) {
        // Lets the notifier look up views on this activity through HasViews.
        return super.findViewById(id);
    }

    public static RegisterActivity_ .IntentBuilder intent(Context context) {
        return new RegisterActivity_ .IntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // back key handling for API levels below 5
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            // Only a first, non-repeating back press on such old platforms goes to onBackPressed;
            // super.onKeyDown still receives the event.
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // loadingDialog is copied into the helper here, after super.onCreate has run, and the
        // helper is then given to the registration API.
        errorHandler.loadingDialog = loadingDialog;
        registrationHelper.setActivityHelper(errorHandler);
        // Looks views up on the activity directly; the casts and the listener calls below have no
        // null checks, so every one of these ids must be in the layout.
        agreementView = ((TextView) findViewById(torvafen.android.parent.R.id.pv));
        titleView = ((TextView) findViewById(torvafen.android.parent.R.id.pt));
        phoneInput = ((TextView) findViewById(torvafen.android.parent.R.id.po));
        verifyCodeInput = ((EditText) findViewById(torvafen.android.parent.R.id.pq));
        nameInput = ((TextView) findViewById(torvafen.android.parent.R.id.pn));
        passwordInput = ((TextView) findViewById(torvafen.android.parent.R.id.pr));
        submitButton = ((Button) findViewById(torvafen.android.parent.R.id.pu));
        sendCodeButton = ((TextView) findViewById(torvafen.android.parent.R.id.pp));
        // Each listener gets this activity, so its handler can reach the bound fields.
        sendCodeButton.setOnClickListener(new SendCodeClickListener(this));
        submitButton.setOnClickListener(new SubmitClickListener(this));
        titleView.setOnClickListener(new LoginClickListener(this));
        agreementView.setOnClickListener(new AgreementClickListener(this));
        // fills the verification code in from incoming SMS
        registerObserver = new SmsCodeObserver(RegisterActivity_.this, new Handler(), verifyCodeInput);
        // Registered with notifyForDescendants set to true, so changes under any child of
        // CONTENT_URI notify too; the observer is kept in registerObserver.
        getContentResolver().registerContentObserver(SmsCodeObserver.CONTENT_URI, true, registerObserver);
    }
    /**
     * Main-looper handler, so posted results run on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void handleRegisterResult(final RegistrationRequest newRequest, final String newToken) {
        // Posted so the superclass handles the new request and token on the UI thread, whichever
        // thread delivers them.
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                RegisterActivity_.super.handleRegisterResult(newRequest, newToken);
            }

        });
    }


    @Override
    public void register(final RegistrationRequest newRequest) {
        // Returns at once; the superclass register runs on BackgroundExecutor, and any Throwable
        // is passed to the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    RegisterActivity_.super.register(newRequest);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static final class IntentBuilder
        extends ActivityIntentBuilder<RegisterActivity_ .IntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, RegisterActivity_ .class);
        }


        @Override
        public void startForResult(int requestCode) {
            // Precedence: support fragment, then platform fragment, then an Activity context for a
            // result; a plain Context drops the request code, and below API 16 the options bundle
            // is not passed.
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

}
