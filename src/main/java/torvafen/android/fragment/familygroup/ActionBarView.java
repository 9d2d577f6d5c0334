/*
 * Binds the views of an action bar found in the given content view and forwards their clicks to a
 * ViewOnClickListener. The publish view calls onPublishClick, while both the switch-child layout
 * and the no-other-child view call onSwitchChildClick. The child avatars and dots are public
 * fields for callers to update.
 */
package torvafen.android.fragment.familygroup;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import torvafen.android.activity.R;
import torvafen.android.libary.utils.CheckUtil;

public class ActionBarView {
  public View switchChildLayout;
  private TextView titleView;
  public ImageView firstChildAvatar, secondChildAvatar;
  public View firstChildDot, secondChildDot, secondChildLayout, noOtherChildView, publishView;
  private Activity activity;

  public interface ViewOnClickListener {
    void onPublishClick();

    void onSwitchChildClick();
  }

  public ActionBarView(Activity activity, View contentView, final ViewOnClickListener listener) {
    this.activity = activity;
    switchChildLayout = contentView.findViewById(R.id.mActionSwitchChild);
    firstChildAvatar = (ImageView) contentView.findViewById(R.id.mActionAvatar1);
    firstChildDot = contentView.findViewById(R.id.mActionAvatar1Tip);
    secondChildAvatar = (ImageView) contentView.findViewById(R.id.mActionAvatar2);
    secondChildDot = contentView.findViewById(R.id.mActionAvatar2Tip);
    secondChildLayout = contentView.findViewById(R.id.mActionAvatar2Layout);
    noOtherChildView = contentView.findViewById(R.id.mActionSwitchNoChild);
    titleView = (TextView) contentView.findViewById(R.id.mActionTitle);
    publishView = contentView.findViewById(R.id.mActionPublish);
    // The listener is captured by all three click callbacks, so a null listener would throw on the
    // first click.
    publishView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View arg0) {
        listener.onPublishClick();
      }
    });
    noOtherChildView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View arg0) {
        listener.onSwitchChildClick();
      }
    });
    switchChildLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onSwitchChildClick();
      }
    });
  }

  public final void setTitle(String title) {
    // setText is skipped when the shown text already equals the new title, as judged by
    // CheckUtil.isEqual.
    if (!CheckUtil.isEqual(titleView.getText().toString(), title)) {
      titleView.setText(title);
    }
  }
}
