/*
 * A popup with a pay button, which calls back to the caller's listener, and a link that opens a
 * membership info web page with the session key added. The dialog is built once in the
 * constructor; showDialog and hideDialog check its state first, so repeated calls are harmless.
 */
package torvafen.android.reading;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import torvafen.android.activity.R;
import torvafen.android.activity.WebViewActivity;
import torvafen.android.libary.types.Uris;

public class ReadingCanPayDialog {
    private Activity activity ;
    Dialog dialog ;
    private ReadingPayforListen listener;

    public ReadingCanPayDialog(Activity activity ,final ReadingPayforListen listener){
        this.listener=listener;
        this.activity=activity ;
        View view = LayoutInflater.from(activity).inflate(R.layout.reading_payfor_dialog, null);
        dialog =new Dialog(this.activity, R.style.Dialog_loading_Notitle);
        dialog.setContentView(view);

        Button payBt =(Button)view.findViewById(R.id.mReadingGoPayBt);
        TextView goDetail = (TextView) view.findViewById(R.id.mReadingGoLookDetail);
        // On API 21 and above the dialog is created right away rather than on first show.
        if (Build.VERSION.SDK_INT >= 21) {
            dialog.create();
        }
        dialog.setCancelable(false);
        // Touching outside the dialog dismisses it.
        dialog.setCanceledOnTouchOutside(true);

        payBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open after a pay click; the listener decides what happens next.
                ReadingCanPayDialog.this.listener.onPayClick();
            }
        });

        goDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The relative page path gets the current session key added before it opens in the
                // in-app web view.
                String url = Uris.getUrlWithSessionKey("/app/home/vipinfo.shtml").toString();
                WebViewActivity.start(ReadingCanPayDialog.this.activity, url);
            }
        });
    }

    /**
     * 回调接口
     */
    public interface ReadingPayforListen {
        public void onPayClick();
    }

    public final boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    public final void showDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public final void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
