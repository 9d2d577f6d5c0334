package torvafen.android.activity.picturebook.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.http.model.BookBorrowedDTO;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.reading.AudioPlayActivity;

/** Books a child borrowed (or is offered): cover, name, times borrowed; a click opens the book. */
public class BorrowRecordAdapter extends ExtendBaseAdapter<BookBorrowedDTO> {

    public BorrowRecordAdapter(Context context) {
        super(context);
    }

    public final void replaceData(List<BookBorrowedDTO> list) {
        setItems(list);
    }

    public final void appendData(List<BookBorrowedDTO> list) {
        appendItems(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_borrow_record_item, null);
        }
        final BookBorrowedDTO book = items.get(position);
        ImageView cover = GlobalHolder.get(convertView, R.id.mBorrowBookCover);
        TextView name = GlobalHolder.get(convertView, R.id.mBorrowBookName);
        TextView count = GlobalHolder.get(convertView, R.id.mBorrowBookCount);
        ImageHope.getInstance().display(ImageUtil.toWidthQuarterHeightUrl(book.cover), cover);
        name.setText(book.name);
        count.setText(book.borrowCount + "次借阅");
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioPlayActivity.start(context, book.bookId, "book");
            }
        });
        return convertView;
    }
}
