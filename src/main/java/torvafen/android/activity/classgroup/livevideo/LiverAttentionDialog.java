/*
 * Builds a dialog showing a live-cast anchor's picture, name and description, with an optional
 * follow row. The constructor inflates and fills the views from the anchor and attentionAllowed,
 * and wires the follow row to report the anchor's userId to the listener. The caller decides what
 * following or unfollowing means and then calls setFollowState with the new state to swap the
 * row's text. show only shows the dialog when it is not already showing.
 */
package torvafen.android.activity.classgroup.livevideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.model.LiveCastAnchorDTO;

import torvafen.android.activity.R;
import torvafen.android.util.CaptureImageLoader;

public class LiverAttentionDialog {
    Dialog dialog;
    private Activity activity;
    private ImageView closeButton;
    private RoundedImageView iconView;
    private TextView nameView;
    private TextView descView;

    private LiveCastAnchorDTO anchor;

    private LinearLayout attentionLayout;
    private TextView cancelAttentionView;
    private TextView attentionedView;
    private TextView bottomLineView;

    private boolean attentionAllowed;

    private LiveAttentionUserListen listener;

    public LiverAttentionDialog(Activity activity, LiveAttentionUserListen listener, LiveCastAnchorDTO anchor, boolean attentionAllowed) {
        this.activity = activity;
        this.listener = listener;
        this.anchor = anchor;
        this.attentionAllowed = attentionAllowed;

        View view = LayoutInflater.from(this.activity).inflate(R.layout.dialog_live_attention, null);
        dialog = new Dialog(this.activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        closeButton = (ImageView) view.findViewById(R.id.mLiveAttentionClose);
        iconView = (RoundedImageView) view.findViewById(R.id.mLiveAttentionIcon);
        nameView = (TextView) view.findViewById(R.id.mLiveAttentionName);
        descView = (TextView) view.findViewById(R.id.mLiveAttentionDesp);
        attentionLayout = (LinearLayout) view.findViewById(R.id.mLiveAttentionLay);
        cancelAttentionView = (TextView) view.findViewById(R.id.mLiveAttentionCan);
        attentionedView = (TextView) view.findViewById(R.id.mLiveAttentioned);
        bottomLineView = (TextView) view.findViewById(R.id.mLiveAttentionBotLine);

        // Dialog.create is only available from LOLLIPOP on; older versions build the window on the
        // first show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.create();
        }

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        // Returning true for the back key consumes it, so back does not close the dialog; other
        // keys are passed on, and the close button is the explicit way out.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        // With a null anchor the views keep their layout defaults and the follow row gets no click
        // handler.
        if (anchor != null) {
            CaptureImageLoader.displayImageAlt(anchor.userPrcture, iconView);

            nameView.setText(anchor.userName);
            descView.setText(anchor.userDesp);

            // When following is not allowed, the row and its line are INVISIBLE, not GONE, so they
            // keep their space in the layout.
            if (this.attentionAllowed) {
                bottomLineView.setVisibility(View.VISIBLE);
                attentionLayout.setVisibility(View.VISIBLE);
                // follow false shows attentionedView and hides cancelAttentionView, and true does
                // the reverse, the same rule setFollowState applies later.
                if (!anchor.follow) {// 关注
                    attentionedView.setVisibility(View.VISIBLE);
                    cancelAttentionView.setVisibility(View.GONE);
                } else {// 取消关注
                    attentionedView.setVisibility(View.GONE);
                    cancelAttentionView.setVisibility(View.VISIBLE);
                }
            } else {
                attentionLayout.setVisibility(View.INVISIBLE);
                bottomLineView.setVisibility(View.INVISIBLE);
            }

            attentionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is optional; the click only reports the id and does not change
                    // the row, which waits for setFollowState.
                    if (LiverAttentionDialog.this.listener != null) {
                        LiverAttentionDialog.this.listener.onAttentionClick(LiverAttentionDialog.this.anchor.userId);
                    }
                }
            });
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

    public final void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Only toggles the two texts; it does not update anchor.follow or look at attentionAllowed.
     */
    public final void setFollowState(boolean followState) {
        if (!followState) {// 关注
            attentionedView.setVisibility(View.VISIBLE);
            cancelAttentionView.setVisibility(View.GONE);
        } else {// 取消关注
            attentionedView.setVisibility(View.GONE);
            cancelAttentionView.setVisibility(View.VISIBLE);
        }
    }

    public interface LiveAttentionUserListen {
        void onAttentionClick(long userId);
    }

}
