/*
 * Single tag chip for reading plan demands: initView inflates a TextView and sets its text, tag id
 * and selected look from a ReadPlanTagModel. It then picks one of two sizes and backgrounds and,
 * when a listener is given, handles taps. In editable mode a tap flips isSelect on the passed
 * model itself and reports the new state; otherwise it reports the tag as selected without
 * changing anything.
 */
package torvafen.android.reading.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import torvafen.android.activity.R;
import torvafen.android.model.ReadPlanTagModel;

/**
 * 阅读计划-需求标签
 * ReadTagTextView.java
 */
public class ReadTagTextView extends LinearLayout {

    ReadPlanTagModel tagModel;

    private boolean clickable = true;// 是否可编辑
    /**
     * True, the default kept by the four-argument constructor, gives 14sp text and the demand
     * background; false, set by the two-argument constructor, gives 10sp text, black_40 colour and
     * the little background.
     */
    private boolean smallStyle = true;// 为false时采用小样式的标签

    private Context context;
    private OnTagItemClickListen listener;

    /**
     * @param context
     * @param tagModel      数据
     */
    public ReadTagTextView(Context context, ReadPlanTagModel tagModel) {
        super(context);
        this.context = context;
        this.tagModel = tagModel;
        smallStyle = false;
        initView();
    }

    /**
     * @param context
     * @param tagModel      数据
     * @param clickable     是否可编辑
     * @param listener      点击
     */
    public ReadTagTextView(Context context, ReadPlanTagModel tagModel, boolean clickable, OnTagItemClickListen listener) {
        super(context);
        this.context = context;
        this.tagModel = tagModel;
        this.clickable = clickable;
        this.listener = listener;
        initView();
    }

    private void initView() {
        inflate(context, R.layout.view_read_plan_tag, this);
        final TextView textView = (TextView) findViewById(R.id.mReadTagView);
        if (tagModel != null) {
            textView.setText(tagModel.name);
            textView.setTag(tagModel.id);
            textView.setSelected(tagModel.isSelect);
            if (tagModel.isSelect)
                textView.setTextColor(getResources().getColor(R.color.white));
            else
                textView.setTextColor(getResources().getColor(R.color.black_60));
            // A tag with id -1 is drawn unselected in black_60, with the readplan_select_all
            // drawable at its left, whatever isSelect says.
            if (tagModel.id == -1) {
                textView.setSelected(false);
                textView.setTextColor(getResources().getColor(R.color.black_60));
                textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.readplan_select_all), null, null, null);
                textView.setCompoundDrawablePadding(5);
            }
        }
        if (smallStyle){
            textView.setTextSize(14);
            textView.setBackgroundResource(R.drawable.shape_read_plan_demand_bg);
        } else {
            // Overrides the selection colour set above, so at first the compact style shows
            // black_40 text whether or not the tag is selected.
            textView.setTextSize(10);
            textView.setTextColor(getResources().getColor(R.color.black_40));
            textView.setBackgroundResource(R.drawable.shape_read_plan_demand_little_bg);
        }

        if (listener != null) {
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickable) {
                        // The model is changed in place, so the caller's list sees the new
                        // isSelect; the listener is told before the selected state is applied to
                        // the view.
                        if (tagModel.isSelect) {
                            tagModel.isSelect = false;
                            textView.setTextColor(getResources().getColor(R.color.black_60));
                        } else {
                            tagModel.isSelect = true;
                            textView.setTextColor(getResources().getColor(R.color.white));
                        }
                        listener.onTagClick(tagModel, tagModel.isSelect);
                        textView.setSelected(tagModel.isSelect);
                    } else {
                        listener.onTagClick(tagModel, true);
                    }
                }
            });
        }


    }

    public interface OnTagItemClickListen {
        void onTagClick(ReadPlanTagModel tag, boolean isSelect);
    }
}
