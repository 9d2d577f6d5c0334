/*
 * Binds a list of followed users, showing avatar, name, description, honors and a latest marker in
 * each row. Depending on dto.mutualAttention, a row shows a mutual label or a follow button, and
 * showAction governs either one. Tapping follow calls addAttention; on success the row switches to
 * the mutual label and the item is marked mutual. Tapping a row hands the item to the
 * OnUpdateCallback and asks it to refresh 500 ms later.
 */
package torvafen.android.activity.discover;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvafen.hedone.api.UserAttentionResourceImpl;
import com.torvafen.hedone.model.UserAttentionDTO;

import java.util.HashMap;
import java.util.Map;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.UserCenterActivity;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.util.CaptureImageLoader;

public class UserAttentionAdapter extends ExtendBaseAdapter<UserAttentionDTO> {

    /**
     * When false, neither the follow button nor the mutual label is shown on any row.
     */
    private boolean showAction;

    /**
     * Receives row clicks and the delayed refresh request.
     */
    private OnUpdateCallback callback;

    /** 关注信息 */
    protected Map<Long, Boolean> attentionStates = new HashMap<Long, Boolean>();

    /**
     * showAction controls the follow controls; the callback handles row clicks.
     */
    public UserAttentionAdapter(Context context, OnUpdateCallback callback, boolean showAction) {
        super(context);
        this.callback = callback;
        this.showAction = showAction;
    }

    /** A list with the follow button whose rows open the user's page. */
    public UserAttentionAdapter(final Context context) {
        this(context, new OnUpdateCallback() {
            @Override
            public void onItemClick(UserAttentionDTO dto) {
                UserCenterActivity.start(context, dto.attentionUserId);
            }

            @Override
            public void onRefresh() {
            }
        }, true);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows are recycled: the views are looked up once and kept in a ViewHolder stored as the
        // row's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_attention_list, parent, false);

            holder.imageView = (ImageView) convertView.findViewById(R.id.group_item_img);
            holder.titleView = (TextView) convertView.findViewById(R.id.group_item_title);
            holder.contentView = (TextView) convertView.findViewById(R.id.group_item_content);
            holder.tipView = (TextView) convertView.findViewById(R.id.text_msg_tip);
            holder.talentLayout = (LinearLayout) convertView.findViewById(R.id.group_item_talent_lay);
            holder.followButton = (Button) convertView.findViewById(R.id.baby_attention_follow);
            holder.mutualView = (TextView) convertView.findViewById(R.id.attention_item_mutual);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final UserAttentionDTO dto = getItemAt(position);
        CaptureImageLoader.displayImageAlt(dto.attentionUserPicture, holder.imageView);
        holder.titleView.setText(dto.attentionUserName);
        ViewUtil.setTextOrHide(holder.contentView, dto.desc);
        ViewUtil.showHonors(context, holder.talentLayout, dto.honors);
        ViewUtil.setVisible(holder.tipView, dto.latest);
        // Tagging the button with its item lets the asynchronous follow result check that the row
        // still shows this user.
        holder.followButton.setTag(dto);
        if (dto.mutualAttention) {
            ViewUtil.setVisible(holder.mutualView, showAction);
            holder.followButton.setVisibility(View.GONE);
        } else {
            ViewUtil.setVisible(holder.followButton, showAction);
            holder.mutualView.setVisibility(View.GONE);
            final ViewHolder followHolder = holder;
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserAttentionResourceImpl.getInstance().addAttention(dto.attentionUserId,
                            new HttpUIExecuter.ExecuteResultListener() {
                                @Override
                                public void onHttpResult(boolean result, Object object) {
                                    if (result) {
                                        // The row may have been recycled for another user by the
                                        // time the reply arrives, so views change only if the
                                        // button still carries this dto.
                                        if (followHolder.followButton.getTag() == dto) {
                                            followHolder.followButton.setVisibility(View.GONE);
                                            followHolder.mutualView.setVisibility(View.VISIBLE);
                                        }
                                        // Updating the item itself makes the next bind of this
                                        // position show the mutual label.
                                        dto.mutualAttention = true;
                                        AlertUtil.showToast("关注成功");
                                    }
                                }
                            });
                }
            });
        }

        final ViewHolder itemHolder = holder;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onItemClick(dto);
                // onRefresh runs 500 ms after the click handler, and only while a callback is set.
                itemHolder.imageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onRefresh();
                        }
                    }
                }, 500);

            }
        });

        return convertView;
    }

    public interface OnUpdateCallback {
        void onItemClick(UserAttentionDTO dto);

        void onRefresh();
    }

    private final static class ViewHolder {
        ImageView imageView;

        TextView titleView;

        TextView contentView;

        TextView tipView;

        LinearLayout talentLayout;

        Button followButton;

        TextView mutualView;
    }
}
