/*
 * Builds one row for a gift sent to the anchor. It inflates its layout into itself and fills in
 * the sender avatar, sender name, gift name and gift image from the DTO. It also shows a count
 * badge that grows out from its centre; with a null gift the layout is inflated but left unfilled.
 */
package torvafen.android.activity.classgroup.livevideo.comp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.hedone.model.LiveCastGiftToAnchorDTO;

import torvafen.android.activity.R;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.util.CaptureImageLoader;

/*
* 赠送礼物项显示
*
* */
public class GiftDisplayItem extends LinearLayout {

    public GiftDisplayItem(Context context, LiveCastGiftToAnchorDTO gift) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_gift_item, this);
        if (gift != null) {
            ImageView senderPicture = (ImageView) findViewById(R.id.mSenderPicture);
            TextView senderName = (TextView) findViewById(R.id.mSenderName);
            TextView desp = (TextView) findViewById(R.id.mGiftDesp);
            ImageView giftImage = (ImageView) findViewById(R.id.mGiftImageView);
            ImageView giftCountView = (ImageView) findViewById(R.id.mGiftCountView);
            CaptureImageLoader.displayHeadImage(gift.userPicture, senderPicture);
            senderName.setText(gift.userName);
            desp.setText(gift.giftName);
            ImageHope.getInstance().display(ImageUtil.toSquareHalfUrl(gift.giftPicture), giftImage);
            // Clamps the count to 1..10 so the drawable name always has a matching suffix: 0 or -3
            // gives 1, 7 stays 7, 25 gives 10.
            int count = gift.giftCount <= 0 ? 1 : gift.giftCount <= 10 ? gift.giftCount : 10;
            ApplicationInfo appInfo = getContext().getApplicationInfo();
            // Resolves the drawable by name at runtime, for example "gift_display_count_10";
            // getIdentifier returns 0 when no resource has that name.
            int resId = getContext().getResources().getIdentifier("gift_display_count_" + count, "drawable", appInfo.packageName);
            giftCountView.setImageResource(resId);

            // Scales from 0 to 1.5 times on both axes around a pivot at half the view's own width
            // and height, so the badge grows from its centre.
            ScaleAnimation animation = new ScaleAnimation(0, 1.5F, 0, 1.5F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            animation.setDuration(1000);
            // setAnimation only attaches the animation; startNow makes it begin at once instead of
            // waiting for a start time.
            giftCountView.setAnimation(animation);
            animation.startNow();
        }
    }
}
