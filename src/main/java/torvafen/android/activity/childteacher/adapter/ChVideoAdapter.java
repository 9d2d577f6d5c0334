/*
 * Fills video list rows with duration, title, subtitle and a 16:9 cover, and picks which price or
 * status label to show from the video's flags. When schooMaster is set, both labels are hidden;
 * otherwise payStatus chooses between the price label and a text status label. The last row also
 * shows a bottom view. Tapping any row opens ChildTeacherVideoDetailActivity with the video id,
 * under the same extra key the play-history adapter uses.
 */
package torvafen.android.activity.childteacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.hedone.model.VedioDTO;

import torvafen.android.activity.R;
import torvafen.android.activity.childteacher.ChildTeacherVideoDetailActivity;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.ImageUtil;

public class ChVideoAdapter extends ExtendBaseAdapter<VedioDTO> {
  public ChVideoAdapter(Context context) {
    super(context);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // A new row is inflated only when no recycled one is passed in; otherwise the recycled row's
    // views are reused and rewritten.
    if (convertView == null) {
      convertView = View.inflate(context, R.layout.item_child_teacher_video, null);
    }
    TextView mCTItemTime = (TextView) GlobalHolder.get(convertView,
        R.id.mCTItemTime);
    TextView mCTItemPrice = (TextView) GlobalHolder.get(convertView,
        R.id.mCTItemPrice);
    TextView mCTItemDesp = (TextView) GlobalHolder.get(convertView,
        R.id.mCTItemDesp);
    TextView mCTItemName = (TextView) GlobalHolder.get(convertView,
        R.id.mCTItemName);
    ImageView mCTItemBackImg = (ImageView) GlobalHolder.get(convertView,
        R.id.mCTItemBackImg);
    View mButtomView = GlobalHolder.get(convertView, R.id.mButtomView);
    TextView mCTItemStause = (TextView) GlobalHolder.get(convertView,
        R.id.mCTItemStause);
    final VedioDTO video = items.get(position);
    mCTItemTime.setText(video.duration);
    if(video.schooMaster){
      mCTItemPrice.setVisibility(View.GONE);
      mCTItemStause.setVisibility(View.GONE);
    }else {
      // Each handled payStatus shows exactly one of the two labels: 1 shows the price as text,
      // while 2 and 3 hide the price and show a fixed status string. Any other value leaves both
      // labels as they were.
      switch (video.payStatus){
        case 1:
          mCTItemStause.setVisibility(View.GONE);
          mCTItemPrice.setVisibility(View.VISIBLE);
          mCTItemPrice.setText(String.valueOf(video.price));
          break;
        case 2:
          mCTItemPrice.setVisibility(View.GONE);
          mCTItemStause.setVisibility(View.VISIBLE);
          mCTItemStause.setText("已兑换");
          break;
        case 3://免费
          mCTItemPrice.setVisibility(View.GONE);
          mCTItemStause.setVisibility(View.VISIBLE);
          mCTItemStause.setText("免费");
          break;
        default:
          break;
      }
    }
    mCTItemDesp.setText(video.subtiTle);
    mCTItemName.setText(video.title);
    ImageHope.getInstance().display(ImageUtil.to16x9Url(video.cover), mCTItemBackImg);
    // Only the row at getCount() - 1 shows the bottom view; e.g. with 5 videos only position 4
    // does. The else branch hides it again when a recycled last row is reused elsewhere.
    if (position == getCount() - 1) {
      mButtomView.setVisibility(View.VISIBLE);
    } else {
      mButtomView.setVisibility(View.GONE);
    }
    convertView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(context, ChildTeacherVideoDetailActivity.class);
        intent.putExtra("mVideoID", video.id);
        context.startActivity(intent);
      }
    });
    return convertView;
  }
}
