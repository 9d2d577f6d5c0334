/*
 * Binds one row per borrowed book for a VIP member's borrow history. Each row shows the cover, the
 * name, a status label, the formatted borrow time and the borrow count. Three status strings each
 * pick a label text, colour and background shape. Clicking a row opens AudioPlayActivity for that
 * row's book.
 */
package torvafen.android.activity.picturebook.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.http.model.BookBorrowedDTO;

import torvafen.android.activity.R;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.reading.AudioPlayActivity;

/**
 * 购买会员的借阅历史记录
 */
public class VipBorrowHistoryAdapter extends ExtendBaseAdapter<BookBorrowedDTO> {
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            // The view is inflated only when there is none to reuse. Otherwise GlobalHolder looks
            // up the child views on the recycled one.
            convertView = inflater.inflate(R.layout.adapter_vip_borrowhistory_item,null);
        }
        ImageView itemImage = GlobalHolder.get(convertView, R.id.mPictureBookIcon);
        TextView itemTitle = GlobalHolder.get(convertView, R.id.mPictureBookTitle);
        TextView itemStatus = GlobalHolder.get(convertView, R.id.mPictureBookStatus);
        TextView itemTime = GlobalHolder.get(convertView, R.id.mPictureBookTime);
        TextView itemCount = GlobalHolder.get(convertView, R.id.mPictureBookCount);
        final BookBorrowedDTO book = items.get(position);
        // The cover address is passed through ImageUtil.toWidthQuarterHeightUrl before ImageHope
        // loads it into the row's image view.
        ImageHope.getInstance().display(ImageUtil.toWidthQuarterHeightUrl(book.cover), itemImage);
        itemTitle.setText(book.name);
        // An empty status, or any value other than the three below, leaves the label with no text
        // and no background.
        itemStatus.setText("");
        // A background resource of 0 removes any background left from a recycled row.
        itemStatus.setBackgroundResource(0);
        // The cast selects the CharSequence form of isEmpty. The comparisons below are exact and
        // case-sensitive string matches.
        if (!CheckUtil.isEmpty((CharSequence) book.borrowStatus)){
            if (book.borrowStatus.equals("RETURNED")){
                itemStatus.setText("已归还");
                // RETURNED and LOSED share the grey colour and grey tag shape. Only BORROWED uses
                // the main colour with the red shape.
                itemStatus.setTextColor(context.getResources().getColor(R.color.black_40));
                itemStatus.setBackgroundResource(R.drawable.shape_rect_gary_tag_normal);
            }else if (book.borrowStatus.equals("BORROWED")){
                itemStatus.setText("借阅中");
                itemStatus.setTextColor(context.getResources().getColor(R.color.main_color));
                itemStatus.setBackgroundResource(R.drawable.shape_rect_red_pressed);
            }else if (book.borrowStatus.equals("LOSED")){
                itemStatus.setText("已丢失");
                itemStatus.setTextColor(context.getResources().getColor(R.color.black_40));
                itemStatus.setBackgroundResource(R.drawable.shape_rect_gary_tag_normal);
            }
        }
        // borrowTime is passed through DateUtil.formatDate before display.
        itemTime.setText("借阅时间："+ DateUtil.formatDate(book.borrowTime));
        // The count is concatenated as-is, so 3 becomes "3次借阅".
        itemCount.setText(book.borrowCount+"次借阅");
        //绑定点击事件
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the book's id together with the literal "book" to
                // AudioPlayActivity.start.
                AudioPlayActivity.start(context,book.bookId,"book");
            }
        });
        return convertView;
    }

    protected VipBorrowHistoryAdapter() {
        super(null);
    }
}
