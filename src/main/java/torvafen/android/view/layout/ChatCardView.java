/*
 * Renders a chat card as a title, a description and a thumbnail inflated from a fixed layout.
 * setCardInfo fills the texts first and loads the thumbnail only when the card carries a native
 * call. For the other-action type with no image URL it falls back to a default link image.
 */
package torvafen.android.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lantemex.ImageHope;
import com.rockerhieu.emojicon.EmojiconTextView;

import torvafen.android.activity.R;
import torvafen.android.db.po.ChatCardModel;
import torvafen.android.db.po.NativeAppUrl;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;

public class ChatCardView extends RelativeLayout {

    public ChatCardModel        cardModel;

    private EmojiconTextView    despView;

    private EmojiconTextView    titleView;

    private ImageView           thumbView;

    public ChatCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ChatCardView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_chat_card, this, true);
        titleView = (EmojiconTextView) findViewById(R.id.mTitleView);
        despView = (EmojiconTextView) findViewById(R.id.mDespView);
        thumbView = (ImageView) findViewById(R.id.mThumbView);
    }

    /**
     * 设置卡片相关信息
     */
    public void setCardInfo(ChatCardModel card) {
        if (card == null) {
            return;
        }
        titleView.setText(card.title);
        despView.setText(card.content);
        // Without a native call the thumbnail is never loaded, so it keeps whatever it showed
        // before.
        if (card.shareNativeCall == null) {
            return;
        }
        NativeAppUrl.AppCallType aciton = card.shareNativeCall.aciton;
        // 真实地址
        String reUrl = ImageUtil.toSquareQuarterUrl(card.imageUrl);
        // For any other action type, an empty imageUrl is still passed through the square-quarter
        // conversion.
        if (aciton == NativeAppUrl.AppCallType.otherAction && CheckUtil.isEmpty((CharSequence) card.imageUrl)) {

            reUrl = ImageUtil.toDisplayUrl("/files/app/link_default");
        }
        ImageHope.getInstance().displayWithPlaceholderOptions(reUrl, thumbView, R.drawable.image_loading);
    }
}
