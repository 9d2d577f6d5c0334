/*
 * Binds rows of a list of QuestionListDTO items the user has listened to. getView reuses the
 * recycled row or inflates my_ask_list_item, finds each child through GlobalHolder.get and fills
 * it from the item at the position. It then sets a click that opens QuestionDetailActivity with
 * the item's id. MyQuestionListAdapter inflates the same layout, but this adapter hides the state
 * and price views and shows the listener count on every bind.
 */
package torvafen.android.activity.discover.questionandanswer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rockerhieu.emojicon.EmojiconTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.model.QuestionListDTO;

import torvafen.android.activity.R;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.util.CaptureImageLoader;

public class MyListenListAdapter extends ExtendBaseAdapter<QuestionListDTO> {

    public MyListenListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.my_ask_list_item, parent, false);
        }
        View charge_background = GlobalHolder.get(convertView, R.id.charge_background);
        TextView question_listenerCount = GlobalHolder.get(convertView, R.id.question_listenerCount);
        EmojiconTextView list_item_content = GlobalHolder.get(convertView, R.id.list_item_content);
        RoundedImageView list_item_expert_icon = GlobalHolder.get(convertView, R.id.list_item_expert_icon);
        TextView question_price = GlobalHolder.get(convertView, R.id.question_price);
        TextView duration = GlobalHolder.get(convertView, R.id.list_item_duration);
        TextView create_time = GlobalHolder.get(convertView, R.id.question_create_time);
        TextView question_state = GlobalHolder.get(convertView, R.id.question_state);
        TextView list_item_charge = GlobalHolder.get(convertView, R.id.list_item_charge);

        // These visibilities are reset on every bind, before the null check, so any row shows the
        // listen count and hides the state and price.
        question_state.setVisibility(View.GONE);
        question_price.setVisibility(View.GONE);
        question_listenerCount.setVisibility(View.VISIBLE);
        final QuestionListDTO item = getItemAt(position);
        if (item != null) {

            list_item_content.setText(item.content);
            question_listenerCount.setText("听过 " + item.listenerCount);

            create_time.setText(DateUtil.formatTime(item.createTime));
            question_price.setText(item.price + "");

            // A quote mark follows the raw audioDuration, so a value of 45 is shown as 45".
            duration.setText(item.audioDuration + "\"");
            // With no answerMan the image is left untouched, so a recycled row keeps the picture
            // it last showed.
            if (item.answerMan != null) {
                CaptureImageLoader.displayImageAlt(item.answerMan.picture, list_item_expert_icon);
            }
            // payStatus 3 gets the free label on free_listen and 2 gets the play label. Any other
            // value, such as 1 or 0, falls to the paid label; both of those use charge_bg.
            if(item.payStatus == 3){
                list_item_charge.setText("限时免费听");
                charge_background.setBackgroundResource(R.drawable.free_listen);
            }else if(item.payStatus == 2){
                list_item_charge.setText("点击播放");
                charge_background.setBackgroundResource(R.drawable.charge_bg);
            }else{
                list_item_charge.setText("1元旁听");
                charge_background.setBackgroundResource(R.drawable.charge_bg);
            }
        }

        // A new listener is set on each bind and replaces the one from the row's previous
        // position, so a click opens the item the row now shows.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                QuestionDetailActivity.launch(context, item.id);
            }
        });

        return convertView;
    }

}
