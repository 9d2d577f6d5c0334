/*
 * Shows a circle's rules from the "ruleDesc" extra under the title passed as "titleName";
 * BabyCircleTarentoActivity starts it from its menu.
 */
package torvafen.android.activity.babyshow;

import android.os.Bundle;
import android.widget.TextView;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;

/**
 * 宝宝圈规则
 */
public class BabyCircleRuleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_rule);
        // Concatenating "" always yields a non-null String; a missing extra becomes the text
        // "null".
        String titleName = getIntent().getStringExtra("titleName")+"";
        setTitle(titleName);
        TextView textView = (TextView) findViewById(R.id.mCircleRule);
        textView.setText(getIntent().getStringExtra("ruleDesc"));
    }
}
