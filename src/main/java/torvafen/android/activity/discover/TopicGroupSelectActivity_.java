/*
 * Concrete activity that binds the two views of the base activity and starts its data load.
 * onCreate installs this instance's OnViewChangedNotifier while super.onCreate runs, registers
 * itself as the listener, restores the previous notifier and then sets the layout. Every
 * setContentView override fires the notifier, whose callback onViewChanged looks up the grid and
 * the no-data view and then calls afterViews. IntentBuilder launches the activity for a result
 * from a support fragment, a platform fragment, an activity or a plain context, tried in that
 * order.
 */
package torvafen.android.activity.discover;

import android.content.Context;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

public final class TopicGroupSelectActivity_ extends TopicGroupSelectActivity
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

  private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

  @Override
  public void onCreate(android.os.Bundle savedInstanceState) {
    // The swap makes the listener registered next attach to this instance's notifier, and
    // restoring the previous one afterwards leaves any outer notifier as it was.
    org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    super.onCreate(savedInstanceState);
    org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Set after the notifier is restored; this call fires onViewChanged, so the data load starts
    // here.
    setContentView(torvafen.android.activity.R.layout.activity_topic_group_select);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    onViewChangedNotifier_.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
  }

  @Override
  public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
  }

  @Override
  public void setContentView(android.view.View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
  }

  public static TopicGroupSelectActivity_.IntentBuilder intent(Context context) {
    return new TopicGroupSelectActivity_.IntentBuilder(context);
  }

  @Override
  public android.view.View findViewById(int id) {
    return super.findViewById(id);
  }

  @Override
  public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
    // Only below SDK level 5, the first back key press (repeat count 0) is routed to
    // onBackPressed; the key is still passed on to super.
    if (org.androidannotations.api.SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
    mEditingGridView = ((GridView) hasViews.findViewById(torvafen.android.activity.R.id.mEditingGridView));
    mNoDataView = hasViews.findViewById(torvafen.android.activity.R.id.mNoDataView);
    // Called only after both fields are assigned because afterViews uses them; each setContentView
    // call repeats the lookup and the load.
    afterViews();
  }

  public static class IntentBuilder
    extends org.androidannotations.api.builder.ActivityIntentBuilder<TopicGroupSelectActivity_.IntentBuilder> {

    private android.support.v4.app.Fragment supportFragment;
    private android.app.Fragment fragment;

    public IntentBuilder(Context context) {
      super(context, TopicGroupSelectActivity_.class);
    }

    @Override
    public void startForResult(int requestCode) {
      // A support fragment takes precedence over a platform fragment, which takes precedence over
      // the context, so the result goes to whichever was set.
      if (supportFragment!= null) {
        supportFragment.startActivityForResult(intent, requestCode);
      } else {
        if (fragment!= null) {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The options bundle can be passed only from Jelly Bean on; older versions start
            // without it.
            fragment.startActivityForResult(intent, requestCode, lastOptions);
          } else {
            fragment.startActivityForResult(intent, requestCode);
          }
        } else {
          if (context instanceof android.app.Activity) {
            android.support.v4.app.ActivityCompat.startActivityForResult(((android.app.Activity) context), intent, requestCode, lastOptions);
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
