/*
 * Frame view that inflates a titled row of reading-plan book tags and lets a caller fill it from a
 * BookList. bindBookList sets the texts, rebuilds the tags through fillProcessTags and wires the
 * "more" area to open the full list. Tag widths come from the screen width, which the constructor
 * reads once. onTouchEvent compares horizontal and vertical drag distance to decide whether to
 * keep a gesture.
 */
package torvafen.android.reading.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvafen.hedone.model.BookList;
import com.torvafen.hedone.model.BookProcessDTO;
import com.torvafen.hedone.model.JoinBookList;
import com.torvafen.hedone.model.ReadPlanDetailDTO;
import com.torvafen.hedone.model.ReadPlanRequest;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.reading.ReadingBookColumActivity;

public class BookHorizontalScrollView extends FrameLayout {
    /**
     * Kept for building tags and, through PlanMoreClickListener, for starting the list screen.
     */
    Context context;
    int screenWidth;
    /**
     * Raw screen coordinates of the last down event, used as the origin for move distances.
     */
    private float downX;
    private float downY;

    /**
     * 装内容的模块
     */
    public LinearLayout scrollContainer;

    /**
     * Tappable area whose click listener is replaced on each bind.
     */
    public View planMoreView;

    /**
     * 标题
     */
    public TextView processTitle;

    /**
     * 标题说明
     */
    public TextView titleDesc;

    /**
     * Shows the book list's moreStr text.
     */
    public TextView processMoreStr;

    public BookHorizontalScrollView(@NonNull Context context) {
        super(context);
        this.context = context;
        try {
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        } catch (Exception ignore) {
            //取不到屏幕宽度时保持为0,使用前需判断
            ignore.printStackTrace();
        }
        inflate(context, R.layout.layout_horizontalscrollview, this);
        scrollContainer = (LinearLayout) findViewById(R.id.mScrollContainer);
        planMoreView = findViewById(R.id.mPlanMoreView);
        processTitle = (TextView) findViewById(R.id.mProcessTitle);
        titleDesc = (TextView) findViewById(R.id.mTitleDesc);
        processMoreStr = (TextView) findViewById(R.id.mProcessMoreStr);
    }


    /**
     * Shows one book list of a plan: title, subtitle, "more" text and a tag per book, the current
     * book outlined. The view is tagged with the plan id; "more" opens the whole list.
     */
    public final void bindBookList(BookList bookList, ReadPlanDetailDTO planDetail, ReadPlanRequest request,
                                   List<JoinBookList> joinBookLists) {
        setTag(Long.valueOf(bookList.planId));
        processTitle.setText(bookList.title);
        titleDesc.setText(bookList.subTitle);
        processMoreStr.setText(bookList.moreStr);
        fillProcessTags(scrollContainer, bookList.books, bookList.currentBook);
        // Each bind creates a new listener that captures the current arguments, so a reused view
        // opens the list it now displays.
        planMoreView.setOnClickListener(new PlanMoreClickListener(this, bookList, planDetail, request, joinBookLists));
    }

    /**
     * linearLayout 放入数据的容器
     * bookProcessDTOs 数据源
     */

    public final void fillProcessTags(LinearLayout linearLayout, List<BookProcessDTO> bookProcessDTOs,
                                      int unfinishClr) {
        // Old tags are removed first, so even an early return below leaves the row empty rather
        // than stale.
        linearLayout.removeAllViews();
        if (screenWidth <= 0 || CheckUtil.isEmpty(bookProcessDTOs)) {
            return;
        }
        int size = bookProcessDTOs.size();
        for (int cntNum = 0; cntNum < size; cntNum++) {
            BookProcessDTO process = bookProcessDTOs.get(cntNum);
            // One tag per book, in list order. The index and unfinishClr go to updateStroke, and
            // bindBookList passes the list's currentBook as unfinishClr.
            ReadingPlanTag rpt = new ReadingPlanTag(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            // Each tag is a third of the screen width, truncated: 1080 px gives 360, and 1081
            // gives 360.33, which becomes 360. Height stays wrap-content from the -2 constructor
            // arguments, and a 15dp right margin separates tags.
            layoutParams.width = (int) (screenWidth / 3.0);
            layoutParams.setMargins(0, 0, DeviceUtil.dpToPx(context, 15.0F), 0);
            rpt.bindData(process);
            rpt.updateStroke(cntNum, unfinishClr);
            rpt.setLayoutParams(layoutParams);
            linearLayout.addView(rpt);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consume = true;
        // Other actions, such as up and cancel, fall through and are consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:// 手指按住动作
                downX = event.getRawX();
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:// 拖拽动作
                // The position at the down event is subtracted, so these are the distances the
                // pointer has moved.
                float xOffSet = event.getRawX() - downX;
                float yOffSet = event.getRawY() - downY;
                // Mostly vertical or equal moves are not consumed, and the parent chain is asked
                // not to intercept. Example: 5 px right and 20 px down gives 5 <= 20, so false is
                // returned; 30 px right and 10 px down is consumed.
                if (Math.abs(xOffSet) <= Math.abs(yOffSet)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    consume = false;
                }
                break;
        }
        return consume;
    }

    /**
     * This override and onInterceptTouchEvent only defer to FrameLayout's default behaviour.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercept = super.onInterceptTouchEvent(event);
        return intercept;
    }

    /**
     * Click handler for the "more" area. It opens ReadingBookColumActivity with the bound list,
     * plan detail and request, plus the joinBookLists received as allBookIds.
     */
    public static class PlanMoreClickListener implements View.OnClickListener {

        final BookList bookList;
        final ReadPlanDetailDTO planDetail;
        final ReadPlanRequest planRequest;
        final List allBookIds;
        final BookHorizontalScrollView scrollView;

        public PlanMoreClickListener(BookHorizontalScrollView scrollView, BookList bookList, ReadPlanDetailDTO planDetail, ReadPlanRequest planRequest, List allBookIds) {
            this.scrollView = scrollView;
            this.bookList = bookList;
            this.planDetail = planDetail;
            this.planRequest = planRequest;
            this.allBookIds = allBookIds;
        }

        @Override
        public void onClick(View v) {

            // Uses the scroll view's context, so the screen starts from whatever context created
            // the view.
            ReadingBookColumActivity.start(scrollView.context, bookList, planDetail, planRequest, allBookIds);
        }
    }
}
