package torvafen.android.activity.books;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.http.api.BookResource;
import com.torvafen.http.model.BorrowBookHistory;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.util.CaptureImageLoader;

/**
 * 归还图书
 */
public class ReturnBooksActivity extends BaseActivity {

    /** 小孩头像 */
    RoundedImageView childPictureView;
    /** 小孩名称 */
    TextView childNameView;
    /** 图书头像 */
    ImageView bookCover;
    /** 图书名称 */
    TextView bookNameView;
    /** 图书简介 */
    TextView bookDespView;
    /** 借阅时间 */
    TextView borrowTimeView;
    /** 借阅状态 */
    TextView borrowStateView;
    /** 帖子数量 */
    TextView replyCountView;
    /** 归还图书 */
    Button returnBookButton;
    /** 绘本丢失 */
    Button lostBookButton;

    BorrowBookHistory borrowBookHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_books);
        // The intent must carry a BorrowBookHistory under "borrowBookHistory". Both button
        // handlers and the display code below read it without a null check.
        borrowBookHistory = (BorrowBookHistory) getIntent().getSerializableExtra("borrowBookHistory");
        childPictureView = (RoundedImageView) findViewById(R.id.mChildPictureView);
        childNameView = (TextView) findViewById(R.id.mChildNameView);
        bookCover = (ImageView) findViewById(R.id.mBookCover);
        bookNameView = (TextView) findViewById(R.id.mBookName);
        bookDespView = (TextView) findViewById(R.id.mBookDesp);
        borrowTimeView = (TextView) findViewById(R.id.mBorrowTime);
        borrowStateView = (TextView) findViewById(R.id.mBorrowState);
        replyCountView = (TextView) findViewById(R.id.mBookReplyCount);
        returnBookButton = (Button) findViewById(R.id.mReturnBook);
        lostBookButton = (Button) findViewById(R.id.mLostBook);
        returnBookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends both the child id and the record id. On a failed result nothing happens:
                // no toast, no result is set, and the screen stays open.
                BookResource.getInstance().returnBook(borrowBookHistory.childId, borrowBookHistory.id, new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean result, Object data) {
                        if (result) {
                            AlertUtil.showToast("归还成功");
                            // The caller gets "childId" and "historyId". TeacherBorrowActivity
                            // reads these same keys for request code 98 to remove the record from
                            // its list, so the keys must stay unchanged.
                            final Intent intent = new Intent();
                            intent.putExtra("childId", borrowBookHistory.childId);
                            intent.putExtra("historyId", borrowBookHistory.id);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                });
            }
        });

        lostBookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lost-book request is sent only after the user confirms the dialog.
                PromptDialog.showConfirm(getFragmentManager(), new PromptDialog.DialogCallback() {
                    @Override
                    public final void onConfirm() {
                        // Only the record id is sent here. The child id is still needed in the
                        // result below.
                        BookResource.getInstance().losedBook(borrowBookHistory.id, new HttpUIExecuter.ExecuteResultListener() {
                            @Override
                            public void onHttpResult(boolean result, Object data) {
                                if (result) {
                                    AlertUtil.showToast("绘本丢失已处理");
                                    // The result has the same shape as a successful return, so the
                                    // caller handles both outcomes the same way.
                                    final Intent intent = new Intent();
                                    intent.putExtra("childId", borrowBookHistory.childId);
                                    intent.putExtra("historyId", borrowBookHistory.id);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }
                        });
                    }
                }, getString(R.string.dialog_alert_title), getString(R.string.confirm_book_lost));
            }
        });
        // 小孩头像
        CaptureImageLoader.displayImage(borrowBookHistory.childPicture, childPictureView);
        // 小孩名称
        childNameView.setText(borrowBookHistory.childName);
        // 图书名称
        bookNameView.setText(borrowBookHistory.bookName);
        // 借阅时间
        borrowTimeView.setText(DateUtil.formatDateTime(borrowBookHistory.createTime));
        // 状态
        borrowStateView.setText(BookBorrowHistoryActivity.statusText(borrowBookHistory.status));
        // Only the "BORROWED" status uses the main color. Any other status, including null, is
        // shown in black_50.
        borrowStateView.setTextColor(getResources().getColor("BORROWED".equals(borrowBookHistory.status) ? R.color.main_color : R.color.black_50));
        // 评论数
        replyCountView.setText(borrowBookHistory.commentCount + "");
        ImageHope.getInstance().display(ImageUtil.toWidthQuarterHeightUrl(borrowBookHistory.bookCover), bookCover);
    }
}
