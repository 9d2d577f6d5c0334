package torvafen.android.activity.picturebook.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.http.model.BookListDTO;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.reading.AudioPlayActivity;

/** Picture books found by a search for keyword: cover and name; a click opens the book. */
public class BookReadAdapter extends ExtendBaseAdapter<BookListDTO> {
    public String keyword;

    public BookReadAdapter(Context context) {
        super(context);
    }

    public final void setData(List<BookListDTO> list) {
        setItems(list);
    }

    public final void addData(List<BookListDTO> list) {
        appendItems(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_book_read_item, null);
        }
        final BookListDTO book = items.get(position);
        ImageView cover = GlobalHolder.get(convertView, R.id.mBookCover);
        TextView name = GlobalHolder.get(convertView, R.id.mBookName);
        ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(book.cover), cover);
        name.setText(book.name);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioPlayActivity.start(context, book.bookId, "book");
            }
        });
        return convertView;
    }
}
