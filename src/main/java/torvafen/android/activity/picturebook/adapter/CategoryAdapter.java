package torvafen.android.activity.picturebook.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.http.model.BookCategoryDTO;

import torvafen.android.activity.R;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.ImageUtil;

/** Picture-book categories: cover and name. */
public class CategoryAdapter extends ExtendBaseAdapter<BookCategoryDTO> {

    public CategoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_book_read_item, null);
        }
        BookCategoryDTO category = items.get(position);
        ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(category.cover), (ImageView) GlobalHolder.get(convertView, R.id.mBookCover));
        ((TextView) GlobalHolder.get(convertView, R.id.mBookName)).setText(category.name);
        return convertView;
    }
}
