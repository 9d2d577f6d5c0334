/*
 * Builds a full-screen dialog that shows live-cast account info (title, time left, watched time,
 * tip) before watching and lets the user start, close or go to recharge. The constructor builds
 * the views once and fills them through refreshViews. setAccountInfo replaces the info and calls
 * refreshViews again, which also re-registers the click handlers so they read the new info. The
 * payable flag decides whether start and close report to the listener through onPay and onClose;
 * both buttons dismiss in every case.
 */
package torvafen.android.activity.classgroup.livevideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.model.MyLiveCastAccountInfoResp;

import torvafen.android.activity.R;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.util.CaptureImageLoader;

public class PayForLiveDialog {
    private PayForStratListen listener;

    private MyLiveCastAccountInfoResp accountInfo;// 账户信息

    private Activity activity;

    /**
     * When false, the start and close buttons only dismiss without calling the listener.
     */
    private boolean payable;

    private Dialog dialog;

    RoundedImageView headView;

    TextView titleView;

    TextView surplusTimeView;

    TextView rechargeView;

    LinearLayout watchedTimeLayout;

    TextView watchedTimeView;

    TextView bottomTipView;

    Button startWatchButton;

    ImageView closeButton;

    public PayForLiveDialog(Activity activity, MyLiveCastAccountInfoResp accountInfo, PayForStratListen listener, boolean payable) {
        this.listener = listener;
        this.accountInfo = accountInfo;
        this.activity = activity;
        this.payable = payable;

        if (this.dialog == null) {
            View view = LayoutInflater.from(this.activity).inflate(R.layout.dialog_live_payfor, null);
            this.dialog = new Dialog(this.activity, R.style.live_payforStyle);
            this.dialog.setContentView(view);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dialog.create();
            }

            // Neither back nor an outside touch closes it, so only the start and close buttons
            // dismiss it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            Display d = this.activity.getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
            WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
            // The window takes the display's full height and width so the dialog covers the
            // screen.
            p.height = d.getHeight();
            p.width = d.getWidth();
            dialog.getWindow().setAttributes(p);

            this.headView = (RoundedImageView) view.findViewById(R.id.mLivePayHead);
            this.titleView = (TextView) view.findViewById(R.id.mLivePayTitle);
            this.surplusTimeView = (TextView) view.findViewById(R.id.mLivePaySurplusTime);
            this.rechargeView = (TextView) view.findViewById(R.id.mLivePayRecharge);
            this.watchedTimeLayout = (LinearLayout) view.findViewById(R.id.mLivePayWatchedTimeLay);
            this.watchedTimeView = (TextView) view.findViewById(R.id.mLivePayWatchedTime);
            this.bottomTipView = (TextView) view.findViewById(R.id.mLivePayBottomTip);
            this.startWatchButton = (Button) view.findViewById(R.id.mLivePayStartWatch);
            this.closeButton = (ImageView) view.findViewById(R.id.mLivePayforClosed);
            refreshViews();
        }
    }

    private void refreshViews() {
        // With null info the views keep their layout defaults and no click handlers are set.
        if (accountInfo != null) {
            if (accountInfo.liveCastUser != null) {
                CaptureImageLoader.displayImageAlt(accountInfo.liveCastUser.userPicture, headView);
            }

            titleView.setText(accountInfo.liveCastTitle);
            surplusTimeView.setText(accountInfo.timeLeft);

            // A non-empty watchedTime shows the watched row and relabels the start button to
            // continue watching.
            if (CheckUtil.isEmpty(accountInfo.watchedTime)) {
                watchedTimeLayout.setVisibility(View.GONE);
            } else {
                startWatchButton.setText("继续观看");
                watchedTimeLayout.setVisibility(View.VISIBLE);
                watchedTimeView.setText(accountInfo.watchedTime);
            }

            bottomTipView.setText(accountInfo.desp);

            // When watching is not allowed the button is disabled and its text dimmed to black_40.
            if (accountInfo.canWatched) {
                startWatchButton.setEnabled(true);
            } else {
                startWatchButton.setEnabled(false);
                startWatchButton.setTextColor(activity.getResources().getColor(R.color.black_40));
            }

            startWatchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // onPay is only called when both payable and canWatched hold; the dialog is
                    // dismissed in every case.
                    if (payable) {
                        if (accountInfo.canWatched) {
                            listener.onPay();
                        }
                    }
                    dialog.dismiss();
                }
            });

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(payable){
                        listener.onClose();
                    }
                    dialog.dismiss();
                }
            });

            rechargeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Recharge opens LiveVideoPayActivity without dismissing this dialog.
                    activity.startActivity(new Intent(activity, LiveVideoPayActivity.class));
                }
            });

        }
    }

    /**
     * Null is ignored and the previous info stays shown.
     */
    public final void setAccountInfo(MyLiveCastAccountInfoResp accountInfo) {
        if (accountInfo != null) {
            this.accountInfo = accountInfo;
            refreshViews();
        }
    }

    public final boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public final void show() {
        // Showing is skipped when already showing, so repeated calls do not stack.
        if (dialog != null && (activity != null) && !dialog.isShowing()) {
            dialog.show();
        }
    }


    public interface PayForStratListen {
        void onPay();
        void onClose();
    }

}
