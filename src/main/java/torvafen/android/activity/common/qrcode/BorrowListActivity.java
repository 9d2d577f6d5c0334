/*
 * Shows the books a scanned code matched, as passed in the launching intent, and in borrow mode
 * lets the child borrow one of them. onCreate reads the child id, content type and book list, then
 * sets up the list adapter. For the borrow type only, it also wires the borrow button. A click
 * runs openBook, whose server check may first show a reminder to confirm, and then borrowBook; a
 * returned borrow record goes back to the caller as an OK result through showBorrowHistory. In
 * read-plan mode the button view is hidden and the list is only shown.
 */
package torvafen.android.activity.common.qrcode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.torvafen.hedone.api.ClassBorrowResourceImpl;
import com.torvafen.hedone.model.ClassBorrowBookPromptDTO;
import com.torvafen.http.api.BookResource;
import com.torvafen.http.model.BorrowBookHistory;
import com.torvafen.http.model.PictureBookDTO;

import java.util.ArrayList;

import org.androidannotations.api.view.HasViews;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.adapter.BorrowListAdapter;
import torvafen.android.data.loader.ActivityDataLoader;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.view.PromptDialog;

/**
 * 扫描条形码后,展示的借阅列表
 */
public class BorrowListActivity extends BaseActivity {

    Button borrowBookBtn;
    ActivityHelper activityHelper;
    ActivityDataLoader dataLoader;
    BorrowListAdapter adapter;
    ListView listView;
    /**
     * Child the check and borrow requests are made for; 0 when the intent carries no "mChildId".
     */
    long childId;
    private View borrowButtonView;
    /**
     * Books from the "borrowBooksList" extra, handed to the adapter as they are.
     */
    ArrayList<PictureBookDTO> books;
    int contentType;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        childId = this.getIntent().getLongExtra("mChildId", 0L);
        this.contentType = this.getIntent().getIntExtra("mContentType", 0);
        // The cast is unchecked because the extra comes back as a plain Serializable;
        // ScanQrCodeActivity.showBooks puts an ArrayList of PictureBookDTO under this key.
        books = (ArrayList<PictureBookDTO>) this.getIntent().getExtras().getSerializable("borrowBooksList");
        // the launch class sets the layout, binds the list and the borrow button itself
        if (this instanceof HasViews) return;
        setContentView(R.layout.activity_borrow_list);
        listView = (ListView) this.findViewById(R.id.mListView);
        borrowBookBtn = (Button) this.findViewById(R.id.mBorrowBookBtn);
        borrowButtonView = this.findViewById(R.id.mBorrowBookBtnView);
        // A content type other than the two known ones leaves the button view as the layout has it
        // and sets no click listener.
        if (contentType == ScanQrCodeActivity.TYPE_READPLAN) {//read plan
            borrowButtonView.setVisibility(View.GONE);
        } else if (contentType == ScanQrCodeActivity.TYPE_BORROW) {//borrow
            borrowButtonView.setVisibility(View.VISIBLE);
            borrowBookBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 取列表中第一本被选中的绘本
                    PictureBookDTO selected = null;
                    // adapter is assigned further down in onCreate, which returns before any click
                    // can be handled, so it is set by the time this runs.
                    if (!CheckUtil.isEmpty(adapter.items)) {
                        for (PictureBookDTO book : adapter.items) {
                            // The book chosen is the first one in list order whose audioCanPlay is
                            // true; when none is, the toast below asks the user to pick one and
                            // nothing is sent.
                            if (book.audioCanPlay) {
                                selected = book;
                                break;
                            }
                        }
                    }
                    final PictureBookDTO dto = selected;
                    if (dto == null) {
                        AlertUtil.showToast("请选择确定借阅的绘本");
                        return;
                    }
                    // The check callback dismisses this dialog whatever the outcome, before any
                    // prompt or borrow request.
                    loadingDialog.show();
                    openBook(dto);
                }

            });
        }
        adapter = new BorrowListAdapter(this,contentType);
        listView.setAdapter(adapter);
        adapter.setItems(books);
    }

    /** Checks whether the child may borrow the book (asking first when the server reminds), then borrows it. */
    void openBook(final PictureBookDTO dto) {
        // On a failed check the callback only closes the loading dialog; nothing is borrowed and
        // no message is shown here.
        ClassBorrowResourceImpl.getInstance().checkBookBorrow(
                childId,
                dto.bookId, new HttpUIExecuter.ExecuteResultListener() {

                    @Override
                    public void onHttpResult(boolean isSuccess, Object result) {
                        ClassBorrowBookPromptDTO borrowBookPromptDTO = (ClassBorrowBookPromptDTO) result;
                        loadingDialog.dismiss();
                        if (isSuccess) {
                            if (borrowBookPromptDTO.remind) {
                                // Only a confirm callback is given, so cancelling the reminder
                                // borrows nothing and the list stays open.
                                PromptDialog.showWithCallback(getFragmentManager(),new PromptDialog.DialogCallback() {
                                    
                                    @Override
                                    public void onConfirm() {
                                        borrowBook(dto);
                                    }
                                }, getResources().getString(R.string.notice),
                                        borrowBookPromptDTO.content,
                                        R.string.ok, R.string.cancel);
                            } else {
                                borrowBook(dto);
                            }
                        }
                    }
                });
    }

    /**
     * 借阅书籍
     */
    final void borrowBook(final PictureBookDTO dto) {
        // A failed request or an empty record leaves this screen open; only a non-null record on
        // success closes it.
        BookResource.getInstance().borrowBook(
                childId,
                dto.bookId,
                new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean isSuccess, Object result) {
                        final BorrowBookHistory history = (BorrowBookHistory) result;
                        BorrowListActivity.this.loadingDialog.dismiss();
                        if (isSuccess) {
                            if (history != null) {
                                showBorrowHistory(history);
                            }
                        }
                    }
                });
    }

    /** Hands the new borrow record back to the scan screen and closes. */
    void showBorrowHistory(BorrowBookHistory history) {
        //弹出提示
        AlertUtil.showToast("借阅成功");
        // ScanQrCodeActivity reads the "history" extra back under request code 103 and passes the
        // record on to its own caller.
        Intent intent = new Intent();
        intent.putExtra("childId", childId);
        intent.putExtra("history", history);
        setResult(RESULT_OK, intent);
        finish();
    }
}
