/*
 * Shows one child's borrow record, taken from the launching intent, and lets the user mark the
 * book as returned or as lost. onCreate reads the record first, then either returns early or binds
 * the views, wires the two buttons and fills in the child, book, date, state and comment count.
 * Each button sends its own BookResource request. On success it puts the child id and record id
 * into the result, sets RESULT_OK and finishes, so the caller can update its own list.
 */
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

import org.androidannotations.api.view.HasViews;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.data.loader.ActivityDataLoader;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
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
    ImageView bookCoverView;
    /** 图书名称 */
    TextView bookNameView;
    /** 图书简介 */
    TextView bookDespView;
    /** 借阅时间 */
    TextView borrowTimeView;
    /** 借阅状态 */
    TextView borrowStateView;
    /** 帖子数量 */
    TextView bookReplyCountView;
    /** 归还图书 */
    Button returnBookButton;
    /** 绘本丢失 */
    Button lostBookButton;

    /**
     * Filled once by loadData in onCreate. Every later read, including the network callbacks that
     * run after a tap, uses this same object.
     */
    BorrowBookHistory borrowBookHistory;
    ActivityHelper activityHelper;
    ActivityDataLoader dataLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the HasViews check, so the record is read on both paths, not only on the
        // manual-binding one.
        loadData();
        // the launch class sets the layout, binds the views and shows the record itself
        if (this instanceof HasViews) return;
        setContentView(R.layout.activity_return_books);
        childPictureView = (RoundedImageView) findViewById(R.id.mChildPictureView);
        childNameView = (TextView) findViewById(R.id.mChildNameView);
        bookCoverView = (ImageView) findViewById(R.id.mBookCover);
        bookNameView = (TextView) findViewById(R.id.mBookName);
        bookDespView = (TextView) findViewById(R.id.mBookDesp);
        borrowTimeView = (TextView) findViewById(R.id.mBorrowTime);
        borrowStateView = (TextView) findViewById(R.id.mBorrowState);
        bookReplyCountView = (TextView) findViewById(R.id.mBookReplyCount);
        returnBookButton = (Button) findViewById(R.id.mReturnBook);
        lostBookButton = (Button) findViewById(R.id.mLostBook);
        returnBookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnBook();
            }
        });

        lostBookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmLostBook();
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
        // Only the exact status "BORROWED" gets the main colour. Any other value, null included,
        // is drawn in the half-black colour.
        borrowStateView.setTextColor(getResources().getColor("BORROWED".equals(borrowBookHistory.status) ? R.color.main_color : R.color.black_50));
        // 评论数
        bookReplyCountView.setText(borrowBookHistory.commentCount + "");
        // The cover URL goes through ImageUtil.toWidthQuarterHeightUrl before ImageHope loads it
        // into the cover view.
        ImageHope.getInstance().display(ImageUtil.toWidthQuarterHeightUrl(borrowBookHistory.bookCover), bookCoverView);
    }

    /** The borrow record the caller handed in. */
    void loadData() {
        // The intent must carry a BorrowBookHistory under "borrowBookHistory". Both button
        // handlers and the display code read it without a null check.
        borrowBookHistory = (BorrowBookHistory) getIntent().getSerializableExtra("borrowBookHistory");
    }

    /**
     * Sends both the child id and the record id. The listener does something only when result is
     * true.
     */
    void returnBook() {
        BookResource.getInstance().returnBook(borrowBookHistory.childId, borrowBookHistory.id, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean result, Object data) {
                // On a failed request nothing happens here, so the screen stays open and no result
                // is set.
                if (result) {
                    showToast("归还成功");
                    final Intent intent = new Intent();
                    // These two extras use the same keys that TeacherBorrowActivity's
                    // request-code-98 branch reads to find and drop the matching record.
                    intent.putExtra("childId", borrowBookHistory.childId);
                    intent.putExtra("historyId", borrowBookHistory.id);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * The lost-book request is sent only from the dialog's onConfirm, so cancelling the dialog
     * sends nothing.
     */
    void confirmLostBook() {
        PromptDialog.showConfirm(getFragmentManager(), new PromptDialog.DialogCallback() {
            @Override
            public final void onConfirm() {
                // Unlike returnBook, this request passes only the record id, not the child id.
                BookResource.getInstance().losedBook(borrowBookHistory.id, new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean result, Object data) {
                        if (result) {
                            showToast("绘本丢失已处理");
                            final Intent intent = new Intent();
                            // The result carries the same two extras as a successful return, so
                            // the caller handles both outcomes the same way.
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

    void showToast(String msg) {
        AlertUtil.showToast(msg);
    }

    /**
     * Shows msg in a modal message dialog with the shared alert title and an OK button.
     */
    void showErrorDialog(String msg) {
        PromptDialog.showMessage(getFragmentManager(), getString(R.string.dialog_alert_title), msg, R.string.ok);
    }
}
