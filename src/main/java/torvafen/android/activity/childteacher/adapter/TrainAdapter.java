/*
 * Binds each teacher-training summary in the adapter's item list to a reusable list row, filling
 * date, prices, channel name, city, a 16:9 cover image and a certificated badge. Rows are inflated
 * only when no recycled view is passed in, and child views are looked up through a shared holder
 * helper. Tapping a row opens the training detail screen with a URL built from the item id, plus
 * the raw id as an extra.
 */
package torvafen.android.activity.childteacher.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantemex.ImageHope;

import torvafen.android.activity.R;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.activity.childteacher.ChildTeacherTrainInfoActivity_;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.db.po.childteacher.TeacherTrainSimpleDTO;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.ViewUtil;

public class TrainAdapter extends ExtendBaseAdapter<TeacherTrainSimpleDTO> {

    public TrainAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as is, so each branch below must set visibility explicitly, or
        // state left by a previous item would show on this one.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_train, null);
        }
        TextView mTime = GlobalHolder.get(convertView, R.id.mTrain_item_time);
        TextView mNewPrice = GlobalHolder.get(convertView, R.id.mTrain_item_newPrice);
        TextView mOldPrice = GlobalHolder.get(convertView, R.id.mTrain_item_OldPrice);
        TextView mCompanyName = GlobalHolder.get(convertView, R.id.mTrain_item_companyName);
        TextView mCityName = GlobalHolder.get(convertView, R.id.mTrain_item_cityName);
        ImageView mBackImg = GlobalHolder.get(convertView, R.id.mTrain_item_backImg);
        RelativeLayout mCertificated = GlobalHolder.get(convertView, R.id.mTrain_item_certificated);
        View mButtomView = GlobalHolder.get(convertView, R.id.mButtomView);
        final TeacherTrainSimpleDTO beanData = items.get(position);
        if (beanData.certificated) {
            mCertificated.setVisibility(View.VISIBLE);
        } else {
            mCertificated.setVisibility(View.GONE);
        }
        mCompanyName.setText(beanData.channelName);
        // 设置删除线
        mOldPrice.getPaint().setFlags(mOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        ViewUtil.setTextOrHide(mOldPrice, beanData.originalPrice);
        ViewUtil.setTextOrHide(mNewPrice, beanData.presentPrice);
        mCityName.setText(beanData.city);
        ImageHope.getInstance().display(ImageUtil.to16x9Url(beanData.cover), mBackImg);
        mTime.setText(beanData.trainDate);
        // The spacer is shown only under the final row; with 5 items, only position 4 shows it.
        if (position == getCount() - 1) {
            mButtomView.setVisibility(View.VISIBLE);
        } else {
            mButtomView.setVisibility(View.GONE);
        }
        // A new listener is set on each bind so the captured beanData always matches the row's
        // current item.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ChildTeacherTrainInfoActivity_.intent(context).extra("EXTRA_KEY_URL", Uris.buildTrainUrl(beanData.id).toString())
                        .extra("mDataId", beanData.id).start();
            }
        });
        return convertView;
    }
}
