/*
 * Shows one column of a reading plan's books in a grid, lets the user open or swap a book, and can
 * join the whole plan from a summary panel. start packs the column, plan detail, launch request
 * and every book id of the plan into the intent, and onCreate reads them back. Swapping posts all
 * of the plan's book ids, patches the adapter and stores the edited column as the activity result.
 * Joining builds its request from the launch request. When the server returns a pay URL, it is
 * opened and navigated is set, so the next onResume closes this screen with RESULT_OK. A
 * successful login message also starts a join.
 */
package torvafen.android.reading;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvafen.hedone.api.ReadPlanBookResourceImpl;
import com.torvafen.hedone.api.ReadPlanResourceImpl;
import com.torvafen.hedone.model.BookList;
import com.torvafen.hedone.model.BookProcessDTO;
import com.torvafen.hedone.model.ChangeBookRequest;
import com.torvafen.hedone.model.ChildBriefInfoDTO;
import com.torvafen.hedone.model.JoinBookList;
import com.torvafen.hedone.model.JoinPlanRequest;
import com.torvafen.hedone.model.ReadPlanDetailDTO;
import com.torvafen.hedone.model.ReadPlanPostResponse;
import com.torvafen.hedone.model.ReadPlanRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.db.po.NativeAppUrl;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.PopupUpSelect;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.reading.adapter.PlanBookListAdapter;
import torvafen.android.util.NativeUrlParser;
import torvafen.android.view.layout.EmptyLayout;

public class ReadingBookColumActivity extends BaseActivity {

    private HeaderFooterGridView gridView;
    private LinearLayout bindView;
    PlanBookListAdapter adapter;
    private EmptyLayout emptyLayout;
    /**
     * Launch request; joinPlan copies its plan, user-plan and tag fields into each join request.
     */
    ReadPlanRequest planRequest;
    BookList bookList;
    /**
     * Ids of every book in the plan, not just this column; joinPlan sends them unchanged.
     */
    List<JoinBookList> allBookIds;
    /**
     * Optional plan detail; when null, book swapping is off and the summary panel stays hidden.
     */
    ReadPlanDetailDTO planDetail;
    private TextView joinedText, priceText, bookCountText, giftText;

    /**
     * ctx is cast to Activity, so it must be one. Each model object must be Parcelable and
     * allBookIds must be an ArrayList, or the casts throw ClassCastException. The caller gets the
     * result in onActivityResult under request code 16.
     */
    public static void start(Context ctx, BookList bookList, ReadPlanDetailDTO planDetail,
                                   ReadPlanRequest readPlanRequest, List<JoinBookList> allBookIds) {
        Activity activity = (Activity) ctx;
        Intent intent = new Intent(ctx, ReadingBookColumActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("BOOKLIST", (Parcelable) bookList);
        intent.putExtra("READ_PLAN_DETAIL", (Parcelable) planDetail);
        intent.putExtra("REQUEST", (Parcelable) readPlanRequest);
        intent.putParcelableArrayListExtra("ALL_BOOK_IDS", (ArrayList<? extends Parcelable>) allBookIds);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 16);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_book_column);
        bookList = getIntent().getParcelableExtra("BOOKLIST");
        planDetail = getIntent().getParcelableExtra("READ_PLAN_DETAIL");
        planRequest = getIntent().getParcelableExtra("REQUEST");
        allBookIds = getIntent().getParcelableArrayListExtra("ALL_BOOK_IDS");
        // Only the column is required; without it the screen closes before any view is looked up.
        if (bookList == null) {
            finish();
            return;
        }
        gridView = (HeaderFooterGridView) findViewById(R.id.mListView);
        bindView = (LinearLayout) findViewById(R.id.mBindView);
        emptyLayout = (EmptyLayout) findViewById(R.id.mEmptylayout);
        View mPlanJoinedView = findViewById(R.id.mPlanJoinedView);
        joinedText = (TextView) findViewById(R.id.mPlanJoined);
        priceText = (TextView) findViewById(R.id.mPlanPrice);
        bookCountText = (TextView) findViewById(R.id.mPlanBookCount);
        giftText = (TextView) findViewById(R.id.mPlanGift);

        // Swap mode is passed to the adapter only when a plan detail exists and permits book
        // changes.
        adapter = new PlanBookListAdapter(this, planDetail != null && planDetail.canChangeBook, new PlanBookListAdapter.OnChangeBookListener() {
            @Override
            public void onBookClick(final long bookId, String mBookName, final String url) {
                // Users already in the plan open the book's own URL. Otherwise, if swaps are
                // allowed, a confirmation dialog runs changeBook. In any other case the click does
                // nothing.
                if (ReadingBookColumActivity.this.planDetail.attended) {
                    NativeUrlParser.handleUrl(ReadingBookColumActivity.this, url, null);
                } else if (ReadingBookColumActivity.this.planDetail.canChangeBook) {
                    PromptDialog.showWithCallback(getFragmentManager(), new PromptDialog.DialogCallback() {
                                @Override
                                public void onConfirm() {
                                    changeBook(bookId);
                                }
                            }, getResources().getString(R.string.notice), "\u786e\u5b9a\u5c06\u300a" + mBookName + "\u300b\u6362\u6210\u5176\u5b83\u7ed8\u672c\u5417",
                            R.string.ok, R.string.cancel);
                }
            }
        });

        gridView.setAdapter(adapter);
        // The join summary appears only for a plan with exactly one column and a non-empty option
        // name; otherwise the panel is hidden.
        if (planDetail != null && planDetail.bookList.size() == 1 && !CheckUtil.isEmpty(planDetail.optName)) {
            mPlanJoinedView.setVisibility(View.VISIBLE);
            joinedText.setText(planDetail.optName);
            priceText.setText(planDetail.total);
            bookCountText.setText(planDetail.book);
            giftText.setText(planDetail.give);
            joinedText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The loading dialog stays up while the route is parsed and is dismissed in
                    // onResult, even when the parse yields nothing.
                    loadingDialog.show();
                    NativeUrlParser.handleUrl(ReadingBookColumActivity.this, planDetail.optRoute, new NativeUrlParser.CallbackHandler() {
                        @Override
                        public void onSuccess(boolean success) {
                        }

                        @Override
                        public void onResult(Object result) {
                            NativeAppUrl.WwxiuUrlParser unifyResult = (NativeAppUrl.WwxiuUrlParser) result;
                            loadingDialog.dismiss();
                            if (unifyResult == null)
                                return;
                            // Only the join action is handled, joining with 0 as the child id;
                            // other parsed actions are ignored.
                            switch (unifyResult.action) {
                                case rp_join:
                                    joinPlan(0);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }

            });
        } else {
            mPlanJoinedView.setVisibility(View.GONE);
        }
        // Books are handed to the adapter last, after it is attached to the grid.
        adapter.setItems(bookList.books);
    }

    /**
     * Asks the server to replace one book, sending the ids of all books in the plan. On success
     * the new book takes the old one's place in the adapter, and the updated column becomes the
     * pending result.
     */
    private void changeBook(final long bookId) {
        ChangeBookRequest request = new ChangeBookRequest();
        request.bookId = bookId;
        request.planId = bookList.planId;
        // ids of every book across all columns of the plan
        List<Long> bookIds;
        // An empty or missing column list sends an empty list rather than null. Example: columns
        // holding books 3,5 and 7 send [3, 5, 7]; a column with null books adds nothing.
        if (CheckUtil.isEmpty(planDetail.bookList)) {
            bookIds = Collections.emptyList();
        } else {
            bookIds = new ArrayList<>();
            for (BookList column : planDetail.bookList) {
                List<BookProcessDTO> columnBooks = column.books;
                if (columnBooks != null) {
                    for (BookProcessDTO book : columnBooks) {
                        bookIds.add(Long.valueOf(book.id));
                    }
                }
            }
        }
        request.booksId = bookIds;
        ReadPlanBookResourceImpl.getInstance().changeBook(request, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean b, Object o) {
                BookProcessDTO bookProcessDTO = (BookProcessDTO) o;
                // Only a successful call with a returned book changes anything; on failure the
                // grid and any earlier result stay as they were.
                if (b && bookProcessDTO != null) {
                    adapter.changeBook(bookId, bookProcessDTO);
                    // Copies the adapter's items back so the returned column shows the swapped
                    // book.
                    bookList.books = adapter.items;
                    Intent intent = new Intent();
                    intent.putExtra("mPlanId", bookList.planId);
                    intent.putExtra("tags", (Parcelable) bookList);
                    // The result is only staged; the activity stays open and the caller receives
                    // it when the user leaves.
                    setResult(Activity.RESULT_OK, intent);
                }
            }
        });
    }

    /**
     * Set after a pay URL is opened, so that coming back to this screen ends it.
     */
    boolean navigated = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the pay page finishes with RESULT_OK and no data intent.
        if (this.navigated) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * shareUserId is sent as the child id; login and the panel's join action pass 0.
     */
    private void joinPlan(long shareUserId) {
        JoinPlanRequest jp = new JoinPlanRequest();
        jp.childId = shareUserId;
        jp.planId = planRequest.planId;
        jp.userPlanId = planRequest.userPlanId;
        jp.bookList = allBookIds;
        jp.tagIds = planRequest.tagIds;
        jp.leafTags = planRequest.leafTags;
        ReadPlanResourceImpl.getInstance().joinPlan(jp, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean b, Object o) {
                ReadPlanPostResponse p = (ReadPlanPostResponse) o;
                // The reload message goes to other screens before the outcome is checked, on
                // success and failure alike.
                if (serviceAidl != null) {
                    try {
                        serviceAidl.sendMsgToOtherActivity(Msg.BL.BL_RELOAD_READ_DATA);
                    } catch (Exception ex) {
                        Log.e("UI", "exception occur", ex);
                    }
                }
                loadingDialog.dismiss();
                if (b && p != null) {
                    // Status 0 opens the pay URL at once and resyncs basic data when children come
                    // back. Status 1 needs a child choice. Any other status does nothing.
                    if (p.status == 0) {
                        NativeUrlParser.handleUrl(ReadingBookColumActivity.this, p.payUrl, null);
                        navigated = true;
                        if (!CheckUtil.isEmpty(p.children)) {
                            try {
                                serviceAidl.syncBasicData();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } else if (p.status == 1) {
                        if (!CheckUtil.isEmpty(p.children)) {
                            List<String> items = new ArrayList<>();
                            for (ChildBriefInfoDTO child : p.children) {
                                // Each entry joins the child's display name with its id for the
                                // popup.
                                items.add(PopupUpSelect.joinWithIndex(child.displayName, child.id));
                            }
                            // With a single child there is nothing to choose, so the pay URL opens
                            // directly.
                            if (items.size() == 1) {
                                NativeUrlParser.handleUrl(ReadingBookColumActivity.this, p.payUrl, null);
                                navigated = true;
                            } else {
                                new PopupUpSelect(ReadingBookColumActivity.this, items, new PopupUpSelect.PopupSelectListener() {
                                    @Override
                                    public void onSelect(int index) {
                                        // The selected list position is passed on as the child id
                                        // of a repeated join request.
                                        joinPlan(index);
                                    }
                                }, "\u8ba9\u54ea\u4e2a\u5b9d\u5b9d\u53c2\u52a0\u8ba1\u5212");
                            }
                        }
                    }
                }
            }
        }, loadingDialog);
    }

    @Override
    protected final void onMessageReceived(Message msg) {
        super.onMessageReceived(msg);
        switch (msg.what) {
            case Msg.BL.BL_LOGIN_RESULT:
                if (msg.arg1 == 200) {
                    joinPlan(0);
                }
                break;
            default:
                break;
        }
    }
}
