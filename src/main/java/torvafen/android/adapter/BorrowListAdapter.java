/*
 * Lists picture books with cover, title, description and comment count. In mode 1 the checkbox is
 * hidden and a tap passes the book's writer value to NativeUrlParser. In any other mode the
 * checkbox mirrors audioCanPlay, and a tap makes that book the only one flagged. Setting items
 * flags the first book.
 */
package torvafen.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.http.model.PictureBookDTO;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.util.NativeUrlParser;

public class BorrowListAdapter extends ExtendBaseAdapter<PictureBookDTO> {
    /**
     * A value of 1 selects open-on-tap behaviour; any other value selects single-choice behaviour.
     */
    private int mode;

    public BorrowListAdapter(Context context, int mode) {
        super(context);
        this.mode = mode;
    }

    private void setAudioPlaying(PictureBookDTO item) {
        if (CheckUtil.isEmpty(items)) {
            return;
        }
        // All flags are cleared before one is set, so exactly one book ends up true. For example,
        // tapping the third of three books leaves false, false, true. The flag is stored on the
        // DTOs themselves.
        for (PictureBookDTO bookDTO : items) {
            bookDTO.audioCanPlay = false;
        }
        item.audioCanPlay = true;
        // Redraws every row so each checkbox reflects the new choice.
        notifyDataSetChanged();
    }

    @Override
    public final void setItems(List<PictureBookDTO> items) {
        // The superclass stores the list first, so the first book is flagged inside the list the
        // adapter now holds.
        super.setItems(items);
        if (!CheckUtil.isEmpty(items)) {
            setAudioPlaying(items.get(0));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_borrow_list_item, parent, false);
        }
        View mContainerView = GlobalHolder.get(convertView, R.id.mContainerView);
        TextView mBookName = (TextView) GlobalHolder.get(convertView, R.id.mBookName);
        ImageView mBookCover = (ImageView) GlobalHolder.get(convertView, R.id.mBookCover);
        TextView mBookDesp = (TextView) GlobalHolder.get(convertView, R.id.mBookDesp);
        TextView mReplyCount = (TextView) GlobalHolder.get(convertView, R.id.mReplyCount);
        CheckBox mCheckBox = (CheckBox) GlobalHolder.get(convertView, R.id.mCheckBox);

        // Set on every bind because recycled views may come from a row in either state.
        if (mode == 1) {
            mCheckBox.setVisibility(View.GONE);
        } else {
            mCheckBox.setVisibility(View.VISIBLE);
        }

        final PictureBookDTO book = items.get(position);

        mBookName.setText(book.title);
        mBookDesp.setText(book.desp);
        mReplyCount.setText(book.commentCount + "条心得");
        // The checked state comes from the flag on each bind, not from what the view showed
        // before.
        mCheckBox.setChecked(book.audioCanPlay);

        ImageHope.getInstance().display(ImageUtil.toWidthQuarterHeightUrl(book.cover), mBookCover);

        mContainerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == 1) {
                    // The cast to CallbackHandler picks the handleUrl overload that accepts a
                    // callback, and null is passed as that callback.
                    NativeUrlParser.handleUrl(context, book.writer, (NativeUrlParser.CallbackHandler) null);
                } else {
                    setAudioPlaying(book);
                }
            }
        });

        return convertView;
    }
}
