/*
 * Adds view binding and launch wiring to PromptCreateChildActivity. onCreate installs this
 * activity's notifier around super.onCreate, then inflates the layout, and each setContentView
 * call fires onViewChanged. There the home view calls the static goHome, and the create button
 * opens CreateChildActivity with the back button disabled and finishes this screen. IntentBuilder
 * picks the launcher from a fragment or context.
 */
package torvafen.android.activity;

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
import android.widget.Button;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.child.CreateChildActivity;

public final class PromptCreateChildActivity_
    extends PromptCreateChildActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity; it is current only while super.onCreate runs, and the
     * setContentView overloads fire it.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Registers this activity on its own notifier before the superclass runs, then restores
        // the previous notifier afterwards.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        // Setting the layout last triggers onViewChanged once the superclass onCreate is done.
        setContentView(torvafen.android.parent.R.layout.cx);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies after the view is set, so the click wiring reruns on each call.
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

    public static PromptCreateChildActivity_ .IntentBuilder intent(Context context) {
        return new PromptCreateChildActivity_ .IntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // back key handling for API levels below 5
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            // Only a first, non-repeating back press on such old platforms goes to onBackPressed;
            // super.onKeyDown still handles the event and gives the result.
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null, and its listener is then skipped.
        goHomeView = hasViews.findViewById(torvafen.android.parent.R.id.o_);
        createChildButton = ((Button) hasViews.findViewById(torvafen.android.parent.R.id.o9));
        if (goHomeView!= null) {
            goHomeView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PromptCreateChildActivity_.goHome();
                }

            }
            );
        }
        if (createChildButton!= null) {
            createChildButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PromptCreateChildActivity activity = PromptCreateChildActivity_.this;
                    // The extra asks CreateChildActivity to disable its back button.
                    activity.startActivity(new Intent(activity, CreateChildActivity.class).putExtra("disableBackButton", true));
                    // Finishing right after the launch removes this prompt from the back stack, so
                    // leaving the new screen does not return here.
                    activity.finish();
                }

            }
            );
        }
        // Runs on every view change, after the listeners are attached.
        setBackButtonVisible(false);
    }

    public static final class IntentBuilder
        extends ActivityIntentBuilder<PromptCreateChildActivity_ .IntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, PromptCreateChildActivity_ .class);
        }


        @Override
        public void startForResult(int requestCode) {
            // Precedence: support fragment, then platform fragment, then an Activity context for a
            // result; a plain Context drops the request code, and below API 16 the options are
            // dropped.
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
