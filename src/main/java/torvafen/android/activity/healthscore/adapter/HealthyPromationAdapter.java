/*
 * Fills list rows for a health promotion screen. The action type is fixed at construction and
 * decides both which row layout is inflated and how the item at each position is read. SUGGESTION
 * rows show a name and a score for either a class-score or a simple-task item. TASK rows show a
 * task with either a finished marker or a progress count. CLASSSCORE rows reuse the suggestion
 * layout to show a class name with its score. Each score or count string passes through
 * highlightScore, which colors its leading part.
 */
package torvafen.android.activity.healthscore.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvafen.hedone.model.ClassHealthyScoreDTO;
import com.torvafen.hedone.model.HealthyTaskDTO;
import com.torvafen.hedone.model.HealthyTaskSimpleDTO;

import torvafen.android.activity.R;
import torvafen.android.activity.healthscore.HealthyPromotionActivity.HealthyActionType;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;

public class HealthyPromationAdapter extends ExtendBaseAdapter {
    /**
     * Fixed for the adapter's lifetime, so every row uses the same layout and a recycled
     * convertView already holds the child views that the chosen branch looks up.
     */
    private HealthyActionType actionType;

    public HealthyPromationAdapter(Context context, HealthyActionType type) {
        super(context);
        actionType = type;
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when none is recycled, because a reused row from this adapter
        // was inflated for the same action type.
        if (convertView == null) {
            if (actionType == HealthyActionType.SUGGESTION) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_healthy_suggestion, parent, false);
            } else if (actionType == HealthyActionType.TASK) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_healthy_task,
                        parent, false);
            } else if (actionType == HealthyActionType.CLASSSCORE) {
                // 班级分数
                convertView = LayoutInflater.from(context).inflate(R.layout.item_healthy_suggestion,
                        parent, false);
            }
        }
        // What the item must be depends on the mode: SUGGESTION checks for two DTO types and
        // leaves the row text as it was for anything else, while TASK and CLASSSCORE cast
        // directly.
        Object item = getItemAt(position);
        if (actionType == HealthyActionType.SUGGESTION) {
            TextView mSuggesstionName = GlobalHolder.get(convertView, R.id.mSuggesstionName);
            TextView mScore = GlobalHolder.get(convertView, R.id.mScore);
            if (item instanceof ClassHealthyScoreDTO) {
                ClassHealthyScoreDTO dto = (ClassHealthyScoreDTO) item;
                mSuggesstionName.setText(dto.className);
                mScore.setText(highlightScore(context.getString(R.string.school_healthy_score,
                        dto.score)));
            } else if (item instanceof HealthyTaskSimpleDTO) {
                HealthyTaskSimpleDTO dto = (HealthyTaskSimpleDTO) item;
                mSuggesstionName.setText(dto.name);
                mScore.setText(highlightScore(context.getString(R.string.school_healthy_score,
                        dto.score)));
            }
        } else if (actionType == HealthyActionType.TASK) {
            HealthyTaskDTO dto = (HealthyTaskDTO) item;
            TextView mTaskName = GlobalHolder.get(convertView, R.id.mTaskName);
            TextView mTaskDesc = GlobalHolder.get(convertView, R.id.mTaskDesc);
            TextView mTaskStatus = GlobalHolder.get(convertView, R.id.mTaskStatus);
            View mViewStatus = GlobalHolder.get(convertView, R.id.mViewStatus);
            TextView nTaskHaveFinish = GlobalHolder.get(convertView, R.id.mTaskHaveFinish);

            mTaskName.setText(dto.name);
            mTaskDesc.setText(dto.desp);
            // A completed task hides the progress block and shows the finished marker. Otherwise
            // the count is shown: completeDone 2 and haveDone 5 give "2/5次", and highlightScore
            // colors only the "2".
            if (dto.completed) {
                mViewStatus.setVisibility(View.GONE);
                nTaskHaveFinish.setVisibility(View.VISIBLE);
            } else {
                mViewStatus.setVisibility(View.VISIBLE);
                nTaskHaveFinish.setVisibility(View.GONE);
                mTaskStatus.setText(highlightScore(dto.completeDone + "/" + dto.haveDone + "次"));
            }
        } else if (actionType == HealthyActionType.CLASSSCORE) {
            TextView mSuggesstionName = GlobalHolder.get(convertView, R.id.mSuggesstionName);
            TextView mScore = GlobalHolder.get(convertView, R.id.mScore);
            ClassHealthyScoreDTO dto = (ClassHealthyScoreDTO) item;
            mSuggesstionName.setText(dto.className);
            // The "分" suffix lets highlightScore color only the number, so a score of 88 gives
            // "88分" with "88" colored.
            mScore.setText(highlightScore(dto.score + "分"));
        }
        return convertView;
    }

    /**
     * Returns null for null or empty input. Otherwise it colors the text from index 0 up to, but
     * not including, the last "分", or failing that the last "/". A string with neither character
     * is returned uncolored.
     */
    public static SpannableStringBuilder highlightScore(String source) {
        SpannableStringBuilder style = null;
        if (source != null && source.length() != 0) {
            style = new SpannableStringBuilder(source);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                    Color.parseColor("#ff5829"));
            // "分" is checked first, so a string that contains both characters is cut at its last
            // "分".
            if (source.contains("分")) {
                style.setSpan(colorSpan, 0, source.lastIndexOf("分"),
                        SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (source.contains("/")) {
                style.setSpan(colorSpan, 0, source.lastIndexOf("/"),
                        SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return style;
    }
}
