package torvafen.android.activity.babyshow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.hedone.model.WaWaShowSimpleDTO;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.BabyShowDetailActivity;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;

/**
 * Grid of the chosen shows: first picture, child and text, likes; a tap opens the show, the share
 * button asks the listener to share it.
 */
public class ChoiceShowAdapter extends ExtendBaseAdapter<WaWaShowSimpleDTO> {

    public interface OnItemActionListener {
        void showShareDialog(int position);
    }

    private final OnItemActionListener listener;

    public ChoiceShowAdapter(Context context, OnItemActionListener listener) {
        super(context);
        this.listener = listener;
    }

    public final void setData(List<WaWaShowSimpleDTO> shows) {
        setItems(shows);
    }

    public final void addData(List<WaWaShowSimpleDTO> shows) {
        appendItems(shows);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_choicebabyshow, parent, false);
        }
        final WaWaShowSimpleDTO show = getItemAt(position);
        ImageView picture = (ImageView) GlobalHolder.get(convertView, R.id.mBabyshowImg);
        ImageHope.getInstance().display(CheckUtil.isEmpty(show.pictures) ? null : ImageUtil.toSquareHalfUrl(show.pictures.get(0)), picture);
        ((TextView) GlobalHolder.get(convertView, R.id.item_choiceshow_childName)).setText(show.childName == null ? show.senderName : show.childName);
        ((TextView) GlobalHolder.get(convertView, R.id.item_choiceshow_tag)).setText(show.content);
        ((TextView) GlobalHolder.get(convertView, R.id.item_choiceShow_likeTV)).setText(String.valueOf(show.likeCount));
        GlobalHolder.get(convertView, R.id.item_choiceShow_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showShareDialog(position);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BabyShowDetailActivity.start(context, show.id, 0, null);
            }
        });
        return convertView;
    }
}
