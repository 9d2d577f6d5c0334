/*
 * Binds the invite screen's views, wires its accept, refuse and child-picker clicks, and fills the
 * screen from a UserMessage passed in the launching intent. onCreate makes this activity's
 * notifier current, registers this object with it and reads the extras, all before the
 * superclass's onCreate runs. After that, every setContentView overload triggers onViewChanged,
 * which looks up the views by id, attaches the listeners and fills in the text. The message field
 * and the inherited availableChildren list are shared by the extras loading, the click handlers
 * and the display code. IntentBuilder launches the screen.
 */
package torvafen.android.activity.school;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.Iterator;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.db.table.ChildProfile;
import torvafen.android.db.table.UserMessage;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.view.PopupUpSelect;

public final class InviteActivity_
  extends InviteActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

  @Override
  public View findViewById(int id)
  {
    return super.findViewById(id);
  }
  
  /**
   * Entry point for callers: returns a builder that assembles a launch intent aimed at this class.
   */
  public static IntentBuilder intent(Context context)
  {
    return new IntentBuilder(context);
  }
  
  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Older platforms do not call onBackPressed() on their own
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    // The swap has to come first. registerOnViewChangedListener adds this object to whichever
    // notifier is current, so registering before the swap would leave helper with no listener, and
    // the views would never be bound.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(helper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Extras are read before super.onCreate, so superclass code that runs during it already sees
    // message.
    loadExtras();
    super.onCreate(savedInstanceState);
    // Restores the caller's notifier, so later registrations by other objects do not land in
    // helper.
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  @Override
  public final void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Each overload notifies only after the layout is attached, so the findViewById lookups in
    // onViewChanged find the new views.
    helper.notifyViewChanged(this);
  }
  
  @Override
  public final void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    helper.notifyViewChanged(this);
  }
  
  @Override
  public final void setContentView(View view)
  {
    super.setContentView(view);
    helper.notifyViewChanged(this);
  }
  
  @Override
  public final void onViewChanged(HasViews hasViews)
  {
    // Runs after every setContentView call on this activity. An id that is absent from the layout
    // yields null, which is why each listener block below is guarded.
    acceptButton = ((Button)hasViews.findViewById(R.id.mBtnAccept));
    noClassChildText = ((TextView)hasViews.findViewById(R.id.mNoClassChild));
    visitorName = ((TextView)hasViews.findViewById(R.id.visitor_name));
    visitorTime = ((TextView)hasViews.findViewById(R.id.visitor_time));
    visitorPicture = ((ImageView)hasViews.findViewById(R.id.visitor_picture));
    selectLayout = ((RelativeLayout)hasViews.findViewById(R.id.mSelectNoClassChild));
    refuseButton = ((Button)hasViews.findViewById(R.id.mBtnRefused));
    visitorContent = ((EmojiconTextView)hasViews.findViewById(R.id.visitor_content_string));
    if (selectLayout != null) {
      selectLayout.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          InviteActivity activity = InviteActivity_.this;
          // The picker opens only when there are at least two children. With one child the
          // preselection made further down stands, and with none the tap does nothing.
          if ((!CheckUtil.isEmpty(activity.availableChildren)) && (activity.availableChildren.size() > 1))
          {
            ArrayList options = new ArrayList();
            Iterator<ChildProfile> iterator = activity.availableChildren.iterator();
            while (iterator.hasNext())
            {
              ChildProfile profile = iterator.next();
              // Each option joins the child's display name with its id through
              // PopupUpSelect.joinWithIndex, keeping the list order.
              options.add(PopupUpSelect.joinWithIndex(profile.getDisplayName(), profile.getId()));
            }
            new PopupUpSelect(activity, options, new InviteActivity.ChildChoiceListener(activity), "请选择要加入幼儿园的孩子");
          }
        }
      });
    }
    if (refuseButton != null) {
      refuseButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          InviteActivity_.this.respondInvite(false);
        }
      });
    }
    if (acceptButton != null) {
      acceptButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          InviteActivity activity = InviteActivity_.this;
          // Disabled before sending, so further taps cannot send another acceptance. The refuse
          // button stays enabled.
          activity.acceptButton.setEnabled(false);
          activity.respondInvite(true);
        }
      });
    }
    // Without a message there is nothing to show, so the screen closes. The listeners above are
    // already attached by this point, but no content is filled in.
    if (message == null)
    {
      finish();
      return;
    }
    visitorName.setText(message.getSenderName());
    CaptureImageLoader.displayImageAlt(message.getSenderPicture(), visitorPicture);
    String content = message.getDataContent();
    visitorContent.setText(content);
    String systemLabel = getString(R.string.new_msgs_system);
    // The time line reads as the formatted update time, one space, then the system label string.
    String time = DateUtil.formatTime(message.getUpdateTime());
    visitorTime.setText(time + " " + systemLabel);
    // The first child is preselected. Its name fills the picker row and its id goes into
    // selectedChildId, which stays the choice unless the popup changes it.
    if (!CheckUtil.isEmpty(availableChildren))
    {
      noClassChildText.setText(availableChildren.get(0).getDisplayName());
      selectedChildId = availableChildren.get(0).getId();
      return;
    }
    // An empty or absent children list ends here: a toast is shown and the activity finishes.
    AlertUtil.showToast("您当前没有可加入幼儿园的孩子");
    finish();
  }
  
  private void loadExtras()
  {
    // message is assigned only when the key is present. Otherwise it keeps its earlier value,
    // which is null on first launch.
    Bundle extras = getIntent().getExtras();
    if ((extras != null) && (extras.containsKey("message"))) {
      message = ((UserMessage)extras.getParcelable("message"));
    }
  }
  
  @Override
  public final void setIntent(Intent newIntent)
  {
    // Re-reads the extras so that message follows the new intent. The views are not refreshed
    // here, so they keep showing what onViewChanged put in them.
    super.setIntent(newIntent);
    loadExtras();
  }
  
  public static final class IntentBuilder
    extends ActivityIntentBuilder<IntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    
    public IntentBuilder(Context context)
    {
      super(context, InviteActivity_.class);
    }
    
    /**
     * Picks the launcher in this order: support fragment, platform fragment, an Activity context,
     * then a plain context. lastOptions is passed only where the call accepts it, and the platform
     * fragment and plain context forms need API 16 or later for that. A plain context cannot
     * receive a result, so requestCode is dropped on that last path.
     */
    @Override
    public final void startForResult(int requestCode)
    {
      if (supportFragment != null)
      {
        supportFragment.startActivityForResult(intent, requestCode);
        return;
      }
      if (fragment != null)
      {
        if (Build.VERSION.SDK_INT >= 16)
        {
          fragment.startActivityForResult(intent, requestCode, lastOptions);
          return;
        }
        fragment.startActivityForResult(intent, requestCode);
        return;
      }
      if ((context instanceof Activity))
      {
        ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
        return;
      }
      if (Build.VERSION.SDK_INT >= 16)
      {
        context.startActivity(intent, lastOptions);
        return;
      }
      context.startActivity(intent);
    }
  }
}
