/*
 * Binds play-history records to list rows, showing each record's cover, title and duration, and
 * groups the rows by date: a date header shows only on a row whose formatted createTime differs
 * from the row above it. Tapping a row opens ChildTeacherVideoDetailActivity for that record's id.
 * Row data comes from the list and helpers inherited from ExtendBaseAdapter.
 */
package torvafen.android.activity.childteacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.hedone.model.VedioPlayRecordDTO;

import torvafen.android.activity.R;
import torvafen.android.activity.childteacher.ChildTeacherVideoDetailActivity;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.ImageUtil;

public class CTPlayHistoryAdapter extends ExtendBaseAdapter<VedioPlayRecordDTO> {
  public CTPlayHistoryAdapter(Context context) {
    super(context);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    // A new row is inflated only when no recycled one is passed in, so every view below is
    // rewritten on each call.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.item_ct_playhistory, null);
    }
    ImageView mCTHistoryIcon = (ImageView) GlobalHolder.get(convertView,
        R.id.mCTHistoryIcon);
    final TextView mCTHistoryTime = (TextView) GlobalHolder.get(convertView,
        R.id.mCTHistoryTime);
    TextView mCTHistoryTitle = (TextView) GlobalHolder.get(convertView,
        R.id.mCTHistoryTitle);
    TextView mCTHistoryTopTime = (TextView) GlobalHolder.get(convertView,
        R.id.mCTHistoryTopTime);
    final VedioPlayRecordDTO record = items.get(position);
    ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(record.cover), mCTHistoryIcon);
    mCTHistoryTitle.setText(record.title);
    mCTHistoryTime.setText(record.duration);
    // The first row always opens a date group. Later rows show the header only when the formatted
    // dates differ; e.g. two records created on the same day give equal strings, so the second row
    // hides its header.
    boolean isHead = true;
    if (position != 0) {
      VedioPlayRecordDTO cr = getItemAt(position);
      VedioPlayRecordDTO pr = getItemAt(position - 1);
      String currTime = DateUtil.formatDate(cr.createTime);
      String preTime = DateUtil.formatDate(pr.createTime);
      isHead = currTime.equals(preTime) ? false : true;
    }
    if (isHead) {
      mCTHistoryTopTime.setVisibility(View.VISIBLE);
      mCTHistoryTopTime.setText(DateUtil.formatDate(record.createTime));
    } else {
      mCTHistoryTopTime.setVisibility(View.GONE);
    }
    // 设置跳转跳转详情界面
    convertView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(context, ChildTeacherVideoDetailActivity.class);
        intent.putExtra("mVideoID", record.id);
        context.startActivity(intent);
      }
    });
    return convertView;
  }
}
