package torvafen.android.activity.discover;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvafen.hedone.model.UserAttentionDTO;

import torvafen.android.activity.R;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.util.CaptureImageLoader;

/**
 * Users recommended to follow, each with a button that follows or unfollows them through the
 * listener; the signed-in user's own row has no button.
 */
public class RecmAdapter extends ExtendBaseAdapter<UserAttentionDTO> {

    public interface AttentionListener {
        void onAttentionChanged(UserAttentionDTO dto, boolean follow);
    }

    long currentUserId;
    private final AttentionListener listener;

    public RecmAdapter(Context context, AttentionListener listener) {
        super(context);
        this.listener = listener;
    }

    /** Redraws the rows after dto's follow state changed. */
    public final void updateItem(UserAttentionDTO dto) {
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_attention_list, parent, false);
        }
        final UserAttentionDTO dto = getItemAt(position);
        CaptureImageLoader.displayImageAlt(dto.attentionUserPicture, (ImageView) GlobalHolder.get(convertView, R.id.group_item_img));
        ((TextView) GlobalHolder.get(convertView, R.id.group_item_title)).setText(dto.attentionUserName);
        ViewUtil.setTextOrHide((TextView) GlobalHolder.get(convertView, R.id.group_item_content), dto.desc);
        Button followButton = (Button) GlobalHolder.get(convertView, R.id.baby_attention_follow);
        ViewUtil.setVisible(followButton, dto.attentionUserId != currentUserId);
        followButton.setText(dto.follow ? "已关注" : "关注");
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAttentionChanged(dto, !dto.follow);
            }
        });
        return convertView;
    }
}
