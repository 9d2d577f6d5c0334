/*
 * Builds one avatar cell for the following strip: a 43dp square round picture, the name below it
 * in 12sp text after a 5dp gap, and a tap on the picture that opens that followed user's center
 * page.
 */
package torvafen.android.activity.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.model.UserAttentionDTO;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.UserCenterActivity;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.util.CaptureImageLoader;

public class UserAttentionPictureView extends LinearLayout {
    /**
     * Kept so the click listener reads the id from the same attention the cell was built from.
     */
    private UserAttentionDTO attention;

    public UserAttentionPictureView(final Context context, UserAttentionDTO attention) {
        super(context);
        this.attention = attention;
        LayoutInflater.from(getContext()).inflate(R.layout.me_childe_babypicture_header, this);
        RoundedImageView headView = (RoundedImageView) this.findViewById(R.id.mChildCapture);
        TextView nameView = (TextView) this.findViewById(R.id.mChileName);
        ViewGroup.LayoutParams layoutParams = headView.getLayoutParams();
        int size = DeviceUtil.dpToPx(getContext(), 43);
        layoutParams.width = layoutParams.height = size;
        headView.setLayoutParams(layoutParams);

        CaptureImageLoader.displayImageAlt(this.attention.attentionUserPicture, headView);
        String name = this.attention.attentionUserName;
        // Names longer than four characters show their first four plus "...", so a six-character
        // name becomes four characters and the ellipsis. attentionUserName must not be null,
        // because length() is called on it.
        if (name.length() > 4) {
            nameView.setText(name.substring(0, 4) + "...");
        } else {
            nameView.setText(this.attention.attentionUserName);
        }
        nameView.setTextSize(12);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llp.topMargin = DeviceUtil.dpToPx(getContext(), 5);
        nameView.setLayoutParams(llp);
        nameView.setTextColor(getResources().getColor(R.color.black_65));

        headView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                UserCenterActivity.start(getContext(), UserAttentionPictureView.this.attention.attentionUserId);
            }
        });
    }

}
