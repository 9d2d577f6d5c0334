/*
 * Binds rows of the user's own asked questions (QuestionListDTO) in my_ask_list_item, with the
 * row's look chosen by item.status: 1 is unanswered, 2 answered and anything else expired. Each
 * status branch sets the state text, its colour and the visibility of the charge container, price,
 * state and listen count, so a recycled row does not keep the look of its previous item. The click
 * routes by the same status: 1 and 3 open QuestionNotAnswerActivity with a questionstatus extra,
 * and 2 opens QuestionDetailActivity with the answerer's id.
 */
package torvafen.android.activity.discover.questionandanswer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

public class MyQuestionListAdapter extends ExtendBaseAdapter<QuestionListDTO> {


    public MyQuestionListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.my_ask_list_item, parent, false);
        }
        View charge_background = GlobalHolder.get(convertView, R.id.charge_background);
        View question_charge_container = GlobalHolder.get(convertView, R.id.question_charge_container);
        TextView question_listenerCount = GlobalHolder.get(convertView, R.id.question_listenerCount);
        EmojiconTextView list_item_content = GlobalHolder.get(convertView, R.id.list_item_content);
        RoundedImageView list_item_expert_icon = GlobalHolder.get(convertView, R.id.list_item_expert_icon);
        TextView question_price = GlobalHolder.get(convertView, R.id.question_price);
        TextView duration = GlobalHolder.get(convertView, R.id.list_item_duration);
        TextView create_time = GlobalHolder.get(convertView, R.id.question_create_time);
        TextView question_state = GlobalHolder.get(convertView, R.id.question_state);
        TextView list_item_charge = GlobalHolder.get(convertView, R.id.list_item_charge);
        // Read straight from items with no bounds check; the null test below only guards null
        // entries.
        final QuestionListDTO item = items.get(position);
        if (item != null) {
            // 2 shows the play label, 3 the free label on free_listen, and any other value the
            // paid label. The label sits in the charge container, which only the answered branch
            // below makes visible.
            if(item.payStatus == 2){
                list_item_charge.setText("点击播放");
                charge_background.setBackgroundResource(R.drawable.charge_bg);
            }else if(item.payStatus == 3){
                list_item_charge.setText("限时免费听");
                charge_background.setBackgroundResource(R.drawable.free_listen);
            }else{
                list_item_charge.setText("1元旁听");
                charge_background.setBackgroundResource(R.drawable.charge_bg);
            }
            list_item_content.setText(item.content);
            // Unanswered: red state text, with the charge container hidden and the listen count
            // visible.
            if (item.status == 1) {
                question_state.setText("未回答");
                question_state.setTextColor(Color.RED);
                question_charge_container.setVisibility(View.GONE);
                question_price.setVisibility(View.VISIBLE);
                question_state.setVisibility(View.VISIBLE);
                question_listenerCount.setVisibility(View.VISIBLE);
            } else if (item.status == 2) {
                question_state.setText("已回答");
                question_state.setTextColor(Color.rgb(37, 199, 159));
                question_charge_container.setVisibility(View.VISIBLE);
                question_price.setVisibility(View.VISIBLE);
                question_state.setVisibility(View.VISIBLE);
                question_listenerCount.setVisibility(View.GONE);
            } else {
                question_state.setText("已过期");
                question_state.setTextColor(Color.rgb(218, 218, 218));
                question_charge_container.setVisibility(View.GONE);
                question_charge_container.setVisibility(View.GONE);
                question_listenerCount.setVisibility(View.GONE);
                question_state.setVisibility(View.VISIBLE);
                question_price.setVisibility(View.VISIBLE);
            }
            // These texts are filled for every status, even in views the branches above just hid.
            question_listenerCount.setText("听过 " + item.listenerCount);
            create_time.setText(DateUtil.formatTime(item.createTime));
            question_price.setText(item.price);
            duration.setText(item.audioDuration + "\"");
            if (item.answerMan != null) {
                CaptureImageLoader.displayImageAlt(item.answerMan.picture, list_item_expert_icon);
            } else {
                // Clearing the image stops a recycled row from showing the previous item's expert
                // picture when this item has no answerMan.
                list_item_expert_icon.setImageDrawable(null);
            }
        }
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v != null) {
                    Intent intent;
                    // The click switches on the status of the item captured at bind time.
                    switch (item.status) {
                        case 1:
                            intent = new Intent(context, QuestionNotAnswerActivity.class);
                            intent.putExtra("data", item.id);
                            // Statuses 1 and 3 open the same activity, and the questionstatus
                            // extra tells it which case applies.
                            intent.putExtra("questionstatus", 1);
                            context.startActivity(intent);
                            break;
                        case 2:
                            //已回答
                            intent = new Intent(context, QuestionDetailActivity.class);
                            intent.putExtra("data", item.id);
                            // The answered case passes the answerer's id taken from answerMan.
                            intent.putExtra("answerId", item.answerMan.id);
                            context.startActivity(intent);
                            break;
                        case 3:
                            //过期
                            intent = new Intent(context, QuestionNotAnswerActivity.class);
                            intent.putExtra("data", item.id);
                            intent.putExtra("questionstatus", 3);
                            context.startActivity(intent);
                            break;

                        // Statuses other than 1 to 3 are shown as expired, but a click on them
                        // starts nothing.
                        default:
                            break;
                    }


                }
            }

        });

        return convertView;
    }

}
