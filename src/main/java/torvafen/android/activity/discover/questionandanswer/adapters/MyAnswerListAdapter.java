/*
 * Binds questions for the answerer into rows. For status 1 (unanswered) it shows accept and
 * decline choices. For status 2 it shows the answered state with the charge area, and any other
 * status is shown as expired. The charge label comes from payStatus. Taps on the row body, the
 * accept view and the decline view go to the OnClickItemAnwerListen given to the constructor, with
 * the row's item; the item is read through the base class's getItemAt.
 */
package torvafen.android.activity.discover.questionandanswer.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.model.QuestionListDTO;

import torvafen.android.activity.R;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.util.CaptureImageLoader;

/**
 * 我回答的问题列表数据
 */
public class MyAnswerListAdapter extends ExtendBaseAdapter<QuestionListDTO>{
	
	/**
	 * Every click handler in getView calls this without a null check, so it must be non-null
	 * before any row is tapped.
	 */
	private OnClickItemAnwerListen answerListener;

    public MyAnswerListAdapter(Context context, OnClickItemAnwerListen answerListener) {
        super(context);
        this.answerListener = answerListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.my_ask_list_item, parent, false);
        }

        //1 解析convertView的控件
        View mAnswerMainView = GlobalHolder.get(convertView, R.id.mAnswerMainView);
        View chargeBackground = GlobalHolder.get(convertView,R.id.charge_background);
        View chargeImageView = GlobalHolder.get(convertView, R.id.question_charge_container);
        TextView answerCount = (TextView) GlobalHolder.get(convertView, R.id.question_listenerCount);
        TextView question_title = (TextView) GlobalHolder.get(convertView, R.id.list_item_content);
        RoundedImageView listItemExpertIcon = (RoundedImageView) GlobalHolder.get(convertView, R.id.list_item_expert_icon);
        TextView question_price = (TextView) GlobalHolder.get(convertView, R.id.question_price);
        TextView question_duration = (TextView) GlobalHolder.get(convertView, R.id.list_item_duration);
        TextView question_create_time = (TextView) GlobalHolder.get(convertView, R.id.question_create_time);
        TextView question_state =  (TextView) GlobalHolder.get(convertView, R.id.question_state);
        TextView chargeText = (TextView) GlobalHolder.get(convertView, R.id.list_item_charge);
        
        TextView mNoWantToAnwer = (TextView) GlobalHolder.get(convertView, R.id.mNoWantToAnwer);
        TextView mWantToAnwer = (TextView) GlobalHolder.get(convertView, R.id.mWantToAnwer);
        
        // This layout holds the accept and decline views; it is made visible only when status is
        // 1.
        View mSelectAnwerLay = GlobalHolder.get(convertView,R.id.mSelectAnwerLay);
        

        //2 获取itemData
        final QuestionListDTO question = super.getItemAt(position);

        //3 数据绑定到View
        if(question!=null){
             //设置播放状态
            if(question.payStatus == 2){
                chargeText.setText("点击播放");
                chargeBackground.setBackgroundResource(R.drawable.charge_bg);
            }else if(question.payStatus == 3){
                chargeText.setText("限时免费听");
                chargeBackground.setBackgroundResource(R.drawable.free_listen);
            }else{
                chargeText.setText("1元旁听");
                chargeBackground.setBackgroundResource(R.drawable.charge_bg);
            }
            question_title.setText(question.content);
            // Unanswered: the charge area is removed and the choice layout shown. The state text
            // is INVISIBLE rather than GONE, so it keeps its space in the row.
            if(question.status == 1){
                question_state.setText("未回答");
                question_state.setTextColor(Color.RED);
                chargeImageView.setVisibility(View.GONE);
                question_price.setVisibility(View.VISIBLE);
                question_state.setVisibility(View.INVISIBLE); //XXX 显示选择框
                mSelectAnwerLay.setVisibility(View.VISIBLE);
                
            }else if(question.status == 2){
                question_state.setText("已回答");
                question_state.setTextColor(Color.rgb(37,199,159));
                chargeImageView.setVisibility(View.VISIBLE);
                question_price.setVisibility(View.VISIBLE);
                answerCount.setVisibility(View.GONE);
                
                question_state.setVisibility(View.VISIBLE);//XXX 显示已回答的文字
                mSelectAnwerLay.setVisibility(View.GONE);
                
            }else{
                question_state.setText("已过期");
                question_state.setTextColor(Color.rgb(218,218,218));
                chargeImageView.setVisibility(View.GONE);
                chargeImageView.setVisibility(View.GONE);
                answerCount.setVisibility(View.GONE);
                question_state.setVisibility(View.VISIBLE);
                mSelectAnwerLay.setVisibility(View.GONE);
                question_price.setVisibility(View.VISIBLE);
            }
            answerCount.setText("听过 " + question.listenerCount);
            question_create_time.setText(DateUtil.formatTime(question.createTime));
            question_price.setText(question.price);
            question_duration.setText(question.audioDuration+"\"");
            if(question.answerMan != null){
                CaptureImageLoader.displayImageAlt(question.answerMan.picture, listItemExpertIcon);
            }else{
                // Clearing the drawable keeps a reused row from showing the previous item's expert
                // picture.
                listItemExpertIcon.setImageDrawable(null);
            }
        }

        //回答父View监听
        mAnswerMainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	answerListener.onAnswerClicked(question);
            }
        });
        
        //不感兴趣的监听
        mNoWantToAnwer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	answerListener.onNoAnswerClicked(question);
            }
        });
        
        //感兴趣的监听
        mWantToAnwer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerListener.onAnswerClicked(question);
            }
        });
        
        return convertView;
    }
    
    
    
    
    /**
     * 点击监听回调
     *
     */
    public interface OnClickItemAnwerListen{
		/**
		 * Called with the row's item when its decline view is tapped.
		 */
		void onNoAnswerClicked(QuestionListDTO item);
		/**
		 * Called with the row's item when the row body or its accept view is tapped.
		 */
		void onAnswerClicked(QuestionListDTO item);
	}
}
