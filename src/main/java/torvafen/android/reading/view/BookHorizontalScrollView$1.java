package torvafen.android.reading.view;

import android.view.View;

import com.torvafen.hedone.model.BookList;
import com.torvafen.hedone.model.ReadPlanDetailDTO;
import com.torvafen.hedone.model.ReadPlanRequest;

import java.util.List;

import torvafen.android.reading.ReadingBookColumActivity;

/**
 * Click handler that opens ReadingBookColumActivity with the book list, plan detail, request and
 * all book ids captured at construction, using the enclosing view's context.
 */
public class BookHorizontalScrollView$1 implements View.OnClickListener {

    final BookList val$bookList;
    final ReadPlanDetailDTO val$planDetail;
    final ReadPlanRequest val$planRequest;
    final List val$allBookIds;
    final BookHorizontalScrollView this$0;

    public BookHorizontalScrollView$1(BookHorizontalScrollView this$0, BookList val$BookList, ReadPlanDetailDTO val$ReadPlanDetailDTO, ReadPlanRequest val$ReadPlanRequest, List val$allBookIds) {
        this.this$0 = this$0;
        val$bookList = val$BookList;
        val$planDetail = val$ReadPlanDetailDTO;
        val$planRequest = val$ReadPlanRequest;
        this.val$allBookIds = val$allBookIds;
    }

    @Override
    public void onClick(View v) {

        ReadingBookColumActivity.start(this$0.context, val$bookList, val$planDetail, val$planRequest, val$allBookIds);
    }
}
