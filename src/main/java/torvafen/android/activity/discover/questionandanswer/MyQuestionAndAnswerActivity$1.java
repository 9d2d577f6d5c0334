package torvafen.android.activity.discover.questionandanswer;

import android.util.Log;
import android.view.View;

/**
 * Click handler for the answer tab, which also hides countText.
 */
class MyQuestionAndAnswerActivity$1 implements View.OnClickListener {
    final MyQuestionAndAnswerActivity activity;

    MyQuestionAndAnswerActivity$1(MyQuestionAndAnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.countText.setVisibility(View.INVISIBLE);

        // Sends message 1004. A failing send is only logged, so the tap never crashes the screen.
        try {
            this.activity.serviceAidl.sendMsgToOtherActivity(1004);
        } catch (Exception e) {
			Log.e("UI", "exception occur", e);
        }

    }
}
