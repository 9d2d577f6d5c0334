/*
 * Lets the user write a rated comment on a training and publish it from the menu. The publish item
 * checks the trimmed text and the rating, shows the loading dialog, and passes a request to
 * submitComment, which posts it for trainId. On "ok", a toast is posted through successHandler,
 * the training page opens and this screen closes. The text watcher keeps a length counter up to
 * date, and the rating listener keeps the rating from staying at zero.
 */
package torvafen.android.activity.childteacher;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.data.remote.TrainService;
import com.torvafen.http.model.TopicPostReplyCreateRequest;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class MyCommentActivity extends BaseActivity implements TextWatcher,
		RatingBar.OnRatingBarChangeListener {

	EditText commentInput;
	TextView wordCountView;

	RatingBar ratingBar;

	TextView hintView;

	String commentUrl;
	String trainName;
	long trainId;

	TrainService trainService;
	
	LoadingDialog loadingDialog;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 2 is the publish action matched in onOptionsItemSelected.
		menu.add(Menu.NONE, 2, Menu.NONE, R.string.publish)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    if (item.getItemId() == 2) {
            final float rating = ratingBar.getRating();
            String comment = commentInput.getText().toString().trim();
            // The length counts the trimmed text, so a letter surrounded by spaces counts as one.
            if (comment.length() < 5) {
                AlertUtil.showToast("最少输入五个字");
            } else if (rating < 1) {
                AlertUtil.showToast("最低1星");
            } else {
                loadingDialog.showLoading();
                TopicPostReplyCreateRequest request = new TopicPostReplyCreateRequest();
                // The cast drops any fraction, so a 3.5 star rating is sent as 3.
                request.score = (int)rating;
                request.content = comment;
                this.submitComment(request);
            }
        }
		return super.onOptionsItemSelected(item);
	}

	void submitComment(TopicPostReplyCreateRequest request) {
	    // 提交评论
	    String result = this.trainService.postComment(trainId,request);
	    // The loading dialog is dismissed whatever the result. Only "ok" shows the toast and
	    // opens the train page.
	    this.loadingDialog.dismissLoading();
	    if("ok".equals(result)){
	        //提交成功处理
	        this.successHandler.sendEmptyMessage(0);
	        
	        ChildTeacherTrainInfoActivity_.intent(this)
                .extra("EXTRA_KEY_URL", Uris.buildTrainUrl(trainId).toString())
                .extra("mDataId",trainId).startForResult(-1);
	        this.finish();
	    }
	}
	
    /**
     * Built while the activity is constructed, so its messages run on the looper of that thread.
     */
    private Handler successHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        AlertUtil.showToast(R.string.send_comment_success);
	    };
	};

	@Override
	public void beforeTextChanged(CharSequence charSequence, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// Shows the trimmed length followed by the 500 limit, for example "12-500字" after twelve
		// characters.
		wordCountView.setText(commentInput.getText().toString().trim()
				.toString().length()
				+ "-500" + "字");

	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// Clearing the bar to 0 puts it back to 1, the lowest score the publish check accepts.
		if (rating == 0)
			this.ratingBar.setRating(1.0f);
	}

}
