package torvafen.android.activity.me.childrecordablum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import torvafen.android.activity.base.EnableBackActivity;

/**
 * Entry of the photo-print service. That service is an outside vendor's SDK, not available here:
 * the screen says so and closes on back. "mSource" carries the caller's code.
 */
public class SelectZensaRioTypeActivity extends EnableBackActivity {

    public static void start(Context context, int source) {
        Intent intent = new Intent(context, SelectZensaRioTypeActivity.class);
        intent.putExtra("mSource", source);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText("照片冲印暂不可用");
        setContentView(textView);
    }
}
