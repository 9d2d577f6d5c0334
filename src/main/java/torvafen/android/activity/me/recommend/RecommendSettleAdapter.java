/*
 * Binds one list row per UserBonus, showing the school name, the formatted creation date and the
 * child count, plus two status badges. The row layout is inflated only when the list has no
 * recycled view to reuse.
 */
package torvafen.android.activity.me.recommend;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvafen.http.model.UserBonus;

import torvafen.android.activity.R;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.ViewUtil;

public class RecommendSettleAdapter extends ExtendBaseAdapter<UserBonus> {

    public RecommendSettleAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View convertView = view;
        if (convertView == null) {
            // A recycled convertView keeps its earlier texts and badge states, so every field
            // below is set again on each call.
            convertView = inflater.inflate(R.layout.activity_settle_item_adapter, viewGroup, false);
        }
        
        TextView nameTV = (TextView) GlobalHolder.get(convertView, R.id.schoolName);
        TextView dateTV = (TextView) GlobalHolder.get(convertView, R.id.createTime);
        TextView numTV = (TextView) GlobalHolder.get(convertView, R.id.totalNum);
        View declareView = GlobalHolder.get(convertView, R.id.mRecommendAuditing);
        View succeedView = GlobalHolder.get(convertView, R.id.mRecommendSucceed);

        UserBonus userBonus = items.get(position);
        nameTV.setText(userBonus.schoolName);
        dateTV.setText(DateUtil.formatDate(userBonus.createTime));
        // A schoolChildNum of 3 displays as "3孩子".
        numTV.setText(String.valueOf(userBonus.schoolChildNum) + "孩子");

        // "CHECK" shows only the auditing badge and "CHECK_SUCCESS" only the succeeded badge; a
        // null or any other status hides both, and calling equals on the literal keeps a null
        // status from throwing.
        ViewUtil.setVisible(declareView, "CHECK".equals(userBonus.status));
        ViewUtil.setVisible(succeedView, "CHECK_SUCCESS".equals(userBonus.status));

        return convertView;
    }

}
