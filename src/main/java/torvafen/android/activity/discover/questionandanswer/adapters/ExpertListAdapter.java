/*
 * Binds question records from the base class's items list into reusable rows. Each call inflates a
 * row or reuses one, then looks up its child views. If the item is not null, it fills in the asker
 * and expert pictures, the text, the listener count, the time, the price and the duration, and it
 * picks the charge label and background from payStatus. Last, it makes a tap on the row open the
 * question detail screen for that item's id.
 */
package torvafen.android.activity.discover.questionandanswer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rockerhieu.emojicon.EmojiconTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.model.QuestionListDTO;

import torvafen.android.activity.R;
import torvafen.android.activity.discover.questionandanswer.QuestionDetailActivity;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.util.CaptureImageLoader;

public class ExpertListAdapter  extends ExtendBaseAdapter<QuestionListDTO>{

    public ExpertListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The list passes back a row it no longer shows, so inflation happens only for new rows;
        // attachToRoot is false because the list adds the returned view itself.
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.my_expert_list_item, parent, false);
        }
        //1 解析convertView的控件
        View chargeBackground = GlobalHolder.get(convertView, R.id.charge_background);
        GlobalHolder.get(convertView, R.id.question_charge_container);
        TextView answerCount = (TextView) GlobalHolder.get(convertView, R.id.question_listenerCount);
        EmojiconTextView question_title = (EmojiconTextView) GlobalHolder.get(convertView, R.id.list_item_content);
        RoundedImageView listItemExpertIcon = (RoundedImageView) GlobalHolder.get(convertView, R.id.list_item_expert_icon);
        RoundedImageView listItemUserIcon =  (RoundedImageView) GlobalHolder.get(convertView, R.id.list_item_user_icon);
        TextView question_price = (TextView) GlobalHolder.get(convertView, R.id.question_price);
        TextView question_duration = (TextView) GlobalHolder.get(convertView, R.id.list_item_duration);
        TextView question_createTime = (TextView) GlobalHolder.get(convertView, R.id.question_create_time);
        TextView chargeText = (TextView) GlobalHolder.get(convertView, R.id.list_item_charge);

        //2 获取itemData
        final QuestionListDTO question = items.get(position);

        //3 数据绑定到View
        if(question!=null){
            CaptureImageLoader.displayImageAlt(question.askerPicture, listItemUserIcon);
            question_title.setText(question.content);
            answerCount.setText("听过 " + question.listenerCount);
            question_createTime.setText(DateUtil.formatTime(question.createTime));
            // The string concatenation hands setText text, so a numeric price shows as its digits
            // and is not taken as a resource id.
            question_price.setText(question.price+"");
            // The duration gets a trailing double-quote mark, so 45 is shown as 45".
            question_duration.setText(question.audioDuration+"\"");
            // With no answerMan, the expert icon is hidden so a reused row does not show the
            // picture it last showed.
            if(question.answerMan != null){
                listItemExpertIcon.setVisibility(View.VISIBLE);
                CaptureImageLoader.displayImageAlt(question.answerMan.picture, listItemExpertIcon);
            }else{
                listItemExpertIcon.setVisibility(View.INVISIBLE);
            }

            //设置播放状态
            if(question.payStatus == 3){
                chargeText.setText("限时免费听");
                chargeBackground.setBackgroundResource(R.drawable.free_listen);
            }else if(question.payStatus == 1){
                chargeText.setText("1元旁听");
                chargeBackground.setBackgroundResource(R.drawable.charge_bg);
            }else{
                chargeText.setText("点击播放");
                chargeBackground.setBackgroundResource(R.drawable.charge_bg);
            }
        }

        //4 点击回调
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionDetailActivity.launch(context, question.id);
            }
        });

        return convertView;
    }


}
