/*
 * Lists reading plans (ReadPlanDTO) and books (BookProcessDTO) in one adapter, choosing each row's
 * binding by the item's runtime type. Both kinds share one layout with a cover, name, description,
 * count text and a tag strip; only book rows can show the change-book label, and the constructor
 * flag controls it. Taps on either kind go to OnChangeBookListener with the id and title.
 * changeBook swaps a book in place by id and refreshes the list. Items of any other type get no
 * binding and return the inflated or recycled view unchanged.
 */
package torvafen.android.reading.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.hedone.model.BookProcessDTO;
import com.torvafen.hedone.model.ReadPlanDTO;
import com.torvafen.hedone.model.TagDTO;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.WordWrapViewLittle;
import torvafen.android.model.ReadPlanTagModel;
import torvafen.android.reading.view.ReadTagTextView;

public class PlanBookListAdapter<T> extends ExtendBaseAdapter<T> {

    /**
     * May be null; clicks are then ignored.
     */
    private OnChangeBookListener listener;
    private boolean showChangeBook;

    /**
     * Receives row taps; for plan rows the route is the empty string, and for book rows it is the
     * book's route.
     */
    public interface OnChangeBookListener {
        void onBookClick(long bookId, String bookName, String route);
    }
   
    public PlanBookListAdapter(Context context,boolean showChangeBook, OnChangeBookListener listener) {
        super(context);
        this.listener = listener;
        this.showChangeBook = showChangeBook;
    }

    /** Puts newBook in the place of the book row whose id is oldBookId. */
    @SuppressWarnings("unchecked")
    public final void changeBook(long oldBookId, BookProcessDTO newBook) {
        // Only the first book row with that id is replaced, and plan rows are skipped by the
        // instanceof check. When no row matches, nothing changes and no refresh happens.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof BookProcessDTO && ((BookProcessDTO) items.get(i)).id == oldBookId) {
                items.set(i, (T) newBook);
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Recycled views keep their previous contents, so every field below is rebound and the tag
        // strip is cleared before reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_plan_list_item, null);
        }
        ImageView mReadPlanItemIcon = GlobalHolder.get(convertView, R.id.mReadPlanItemIcon);
        TextView mReadPlanItemName = GlobalHolder.get(convertView, R.id.mReadPlanItemName);
        WordWrapViewLittle mReadPlanItemTagView = GlobalHolder.get(convertView, R.id.mReadPlanItemTagView);
        TextView mReadPlanItemDesp = GlobalHolder.get(convertView, R.id.mReadPlanItemDesp);
        TextView mPlanItemCount = GlobalHolder.get(convertView, R.id.mPlanItemCount);
        TextView mChangeBook = GlobalHolder.get(convertView, R.id.mPlanDetailChangeBook);
        View mTopLine = GlobalHolder.get(convertView, R.id.mTopLine);
        final T data = getItemAt(position);
        if (data instanceof ReadPlanDTO) {
            // The divider above the row is shown only for a plan at the first position; book rows
            // never touch it, so a recycled view keeps whatever visibility it last had.
            if (position == 0) {
                mTopLine.setVisibility(View.VISIBLE);
            } else {
                mTopLine.setVisibility(View.GONE);
            }
            final ReadPlanDTO plan = (ReadPlanDTO) data;
            // Plan rows never offer changing the book.
            mChangeBook.setVisibility(View.GONE);
            ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(plan.cover), mReadPlanItemIcon);
            mReadPlanItemName.setText(plan.title);
            ViewUtil.setTextOrHide(mReadPlanItemDesp, plan.desp);
            ViewUtil.setTextOrHide(mPlanItemCount, plan.bottomDesp);
            List<TagDTO> tagDTOs = plan.tags;
            // Clears tags left by an earlier bind before adding this plan's tags; when CheckUtil
            // reports the list empty, the strip is hidden instead.
            mReadPlanItemTagView.removeAllViews();
            if (!CheckUtil.isEmpty(tagDTOs)) {
                mReadPlanItemTagView.setVisibility(View.VISIBLE);
                for (int i = 0; i < tagDTOs.size(); i++) {
                    TagDTO t = tagDTOs.get(i);
                    // Each tag gets a fresh display model that is always unselected, so tags here
                    // carry no selection state.
                    ReadPlanTagModel readPlanTagModel = new ReadPlanTagModel();
                    readPlanTagModel.id = t.id;
                    readPlanTagModel.name = t.name;
                    readPlanTagModel.isSelect = false;
                    ReadTagTextView tagView = new ReadTagTextView(context, readPlanTagModel);
                    mReadPlanItemTagView.addView(tagView);
                }
            } else{
                mReadPlanItemTagView.setVisibility(View.GONE);
            }
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onBookClick(plan.id, plan.title, "");
                    }
                }
            });
        } else if (data instanceof BookProcessDTO) {
            // Book rows bind the picture field rather than cover and follow the same tag-strip
            // rules as plans.
            final BookProcessDTO b = (BookProcessDTO) data;
            ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(b.picture), mReadPlanItemIcon);
            mReadPlanItemName.setText(b.title);
            ViewUtil.setTextOrHide(mReadPlanItemDesp, b.desp);
            ViewUtil.setTextOrHide(mPlanItemCount, b.bottomDesp);
            
            // For book rows, change-book visibility follows the constructor flag.
            if(showChangeBook){
                mChangeBook.setVisibility(View.VISIBLE);
            }else{
                mChangeBook.setVisibility(View.GONE);
            }
            
            List<TagDTO> tagDTOs = b.tags;
            mReadPlanItemTagView.removeAllViews();
            if (!CheckUtil.isEmpty(tagDTOs)) {
                mReadPlanItemTagView.setVisibility(View.VISIBLE);
                for (int i = 0; i < tagDTOs.size(); i++) {
                    TagDTO t = tagDTOs.get(i);
                    ReadPlanTagModel readPlanTagModel = new ReadPlanTagModel();
                    readPlanTagModel.id = t.id;
                    readPlanTagModel.name = t.name;
                    readPlanTagModel.isSelect = false;
                    ReadTagTextView tagView = new ReadTagTextView(context, readPlanTagModel);
                    mReadPlanItemTagView.addView(tagView);
                }
            }else{
                mReadPlanItemTagView.setVisibility(View.GONE);
            }
            // The listener is rebound each time so it carries this row's book, including its
            // route.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onBookClick(b.id, b.title, b.route);
                    }
                }
            });
        }
        return convertView;
    }
}
