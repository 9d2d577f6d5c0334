/*
 * Shows one recommended circle as a card, or an add-circle placeholder when given no group.
 * setGroup fills the card and sets what a tap on the background image does: the placeholder opens
 * BabyCircleActivity, and a real group's route goes to NativeUrlParser. The child views are looked
 * up once in the constructor, so setGroup can be called again to rebind the same view.
 */
package torvafen.android.activity.me;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.roundedimage.FilterImageView;
import com.torvafen.hedone.model.GroupDTO;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.BabyCircleActivity;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.util.NativeUrlParser;

public class CircleRecommendView extends LinearLayout {

	public CircleRecommendView(Context context) {
		super(context);
		this.context = context;
		inflate(context, R.layout.recommend_circle_view, this);
		bgImage = (FilterImageView) findViewById(R.id.mCircleBg);
		titleText = (TextView) findViewById(R.id.mTitle);
		descText = (TextView) findViewById(R.id.mDesc);
		splitView = findViewById(R.id.mSpiltView);
		titleLayout = findViewById(R.id.mTitleLayout);
		maskedBgView = findViewById(R.id.mCircleBgMasked);
	}

	Context context;
	private FilterImageView bgImage;
	private TextView titleText;
	private TextView descText;
	View splitView;
	View titleLayout;
	View maskedBgView;
	GroupDTO group;

	public final void setGroup(GroupDTO group) {
		this.group = group;
		if (null == this.group) {
			maskedBgView.setVisibility(View.GONE);
			titleLayout.setVisibility(View.GONE);
			bgImage.setBackgroundResource(R.drawable.icon_add_circle);
			bgImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					BabyCircleActivity.start(context);
				}
			});
		} else {

			// Loads the icon through its square quarter-size URL form into the background image.
			ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(this.group.iconPath), bgImage);
			titleText.setText(this.group.title);
			// With no description the title stands alone at 15sp. With one, the split line and the
			// text are shown and the title shrinks to 13sp so both fit.
			if (CheckUtil.isEmpty((CharSequence) this.group.desp)) {
				descText.setVisibility(View.GONE);
				splitView.setVisibility(View.GONE);
				titleText.setTextSize(15);
			} else {
				descText.setVisibility(View.VISIBLE);
				splitView.setVisibility(View.VISIBLE);
				descText.setText(this.group.desp);
				titleText.setTextSize(13);
			}

			descText.setText(this.group.desp);
			bgImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The route comes from the group passed to this call, and no callback handler
					// is given.
					NativeUrlParser.handleUrl(context, group.route, (NativeUrlParser.CallbackHandler) null);
				}
			});
		}
	}

}
