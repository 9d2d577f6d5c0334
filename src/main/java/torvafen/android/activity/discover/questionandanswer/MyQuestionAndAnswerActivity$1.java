package torvafen.android.activity.discover.questionandanswer;

import android.util.Log;
import android.view.View;

/**
 * Click handler for the answer tab, which also hides countText.
 */
class MyQuestionAndAnswerActivity$1 implements View.OnClickListener {
    final MyQuestionAndAnswerActivity this$0;

    MyQuestionAndAnswerActivity$1(MyQuestionAndAnswerActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public void onClick(View v) {
        this.this$0.countText.setVisibility(View.INVISIBLE);

        // Sends message 1004. A failing send is only logged, so the tap never crashes the screen.
        try {
            this.this$0.serviceAidl.sendMsgToOtherActivity(1004);
        } catch (Exception e) {
			Log.e("UI", "exception occur", e);
        }

    }
}
