/*
 * Binds rows of QuestionEntity items for the question-and-answer list. Each row shows the
 * answerer's name, roles and picture, the question title, a listen count and a pay label chosen by
 * payStatus. A click starts QuestionDetailActivity with the question id, payStatus and answerId as
 * extras. Unlike MyListenListAdapter, the row is inflated with the inherited inflater field and
 * the item is read straight from items.
 */
package torvafen.android.activity.discover.questionandanswer;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rockerhieu.emojicon.EmojiconTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.model.QuestionEntity;

import torvafen.android.activity.R;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.util.CaptureImageLoader;

/**
 * 问答列表
 */
public class MyQestionHomeAdapter extends ExtendBaseAdapter<QuestionEntity> {
    public MyQestionHomeAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_ask_recommend_item, parent, false);
        }
        View charge_background = GlobalHolder.get(convertView, R.id.charge_background);
        TextView list_item_charge = GlobalHolder.get(convertView, R.id.list_item_charge);
        EmojiconTextView list_item_question_title = GlobalHolder.get(convertView, R.id.list_item_question_title);
        TextView list_item_expert = GlobalHolder.get(convertView, R.id.list_item_expert);
        TextView list_item_expert_title = GlobalHolder.get(convertView, R.id.list_item_expert_title);
        RoundedImageView list_item_expert_icon = GlobalHolder.get(convertView, R.id.list_item_expert_icon);
        TextView list_item_listener_count = GlobalHolder.get(convertView, R.id.list_item_listener_count);

        // items.get is called without a bounds check, so position has to be within the list the
        // base adapter holds.
        final QuestionEntity item = items.get(position);
        if (item != null) {
            list_item_expert.setText(item.answerName);
            list_item_expert_title.setText(item.answerRoles);
            CaptureImageLoader.displayImageAlt(item.answerPicture, list_item_expert_icon);
            ViewUtil.setTextOrHide(list_item_question_title, item.title);
            list_item_listener_count.setText("听过 " + item.listenCount);
            // The fallback here differs from the other adapters: 1 gets the paid label, and any
            // value other than 1 or 3, such as 2 or 0, gets the play label.
            if(item.payStatus == 3){
                list_item_charge.setText("限时免费听");
                charge_background.setBackgroundResource(R.drawable.free_listen);
            }else if(item.payStatus == 1){
                list_item_charge.setText("1元旁听");
                charge_background.setBackgroundResource(R.drawable.charge_bg);
            }else{
                list_item_charge.setText("点击播放");
                charge_background.setBackgroundResource(R.drawable.charge_bg);
            }
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, QuestionDetailActivity.class);
                intent.putExtra("data", item.id);
                intent.putExtra("payStatus", item.payStatus);
                intent.putExtra("answerId", item.answerId);
                // CLEAR_TOP finishes the activities above an existing QuestionDetailActivity in
                // the task instead of stacking another detail screen on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });

        return convertView;
    }


}
