/*
 * Renders each visitor row of a list, filling name, avatar and honors from a VisitorModel and then
 * choosing one of two layouts by the mode fixed at construction. Modes 1 and 2 show post and
 * baby-show counts plus a follow button that calls the attention service and repaints itself on
 * success; any other mode shows the formatted visit time and opens the user card from the avatar.
 * Rows are recycled through a ViewHolder stored in the view tag, so each branch resets the
 * visibility, text and listeners it depends on. A tap elsewhere on the row opens the user center.
 */
package torvafen.android.activity.classgroup.notice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.api.UserAttentionResourceImpl;

import torvafen.android.activity.R;
import torvafen.android.activity.UserCardActivity;
import torvafen.android.activity.babyshow.UserCenterActivity;
import torvafen.android.activity.classgroup.VisitorModel;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.util.UserLoginUtil;

/**
 * Generic over VisitorModel subtypes; items come from ExtendBaseAdapter through getItemAt.
 */
public class VisitorAdapter<T extends VisitorModel> extends ExtendBaseAdapter<T> {
    /**
     * Display mode: 1 or 2 selects the counts-and-follow layout, and any other value selects the
     * visit-time layout.
     */
    private int mode;
    /**
     * Logged-in user's id, read once in the constructor; a row whose userId equals it gets no
     * follow button.
     */
    private long currentUserId;

    public VisitorAdapter(Context context, int mode) {
        super(context);
        this.mode = mode;
        this.currentUserId = LoginResultDAO.getSqlManager().getUserId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder is attached as the tag that later calls read back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_watch_visitors, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final VisitorModel model = getItemAt(position);
        holder.nameView.setText(model.userName);
        CaptureImageLoader.displayImageAlt(model.userPicture, holder.avatar);

        ViewUtil.showHonors(context, holder.honorLayout, model.honors);

        // 模式 1 和 2 显示帖子数、娃娃秀数和关注按钮，其他模式显示访问时间
        if (mode == 1 || mode == 2) {
            holder.timeView.setVisibility(View.GONE);
            holder.subtitleView.setVisibility(View.VISIBLE);
            // With postCount 3 and babyShowCount 5 this shows 帖子:3   娃娃秀:5.
            holder.subtitleView.setText("帖子:" + model.postCount + "   娃娃秀:" + model.babyShowCount);
            if (currentUserId == model.userId) {
                holder.attentionView.setVisibility(View.GONE);
            } else {
                holder.attentionView.setVisibility(View.VISIBLE);
                // The tag records which model the button currently belongs to; the follow callback
                // compares against it after the request returns.
                holder.attentionView.setTag(model);

                if (model.hasAttention) {
                    // Clears a listener that a recycled row may still carry from an unfollowed
                    // user, so a followed button does nothing on tap.
                    holder.attentionView.setOnClickListener(null);
                    holder.attentionView.setText("已关注");
                    holder.attentionView.setTextColor(context.getResources().getColor(R.color.white));
                    holder.attentionView.setBackgroundResource(R.drawable.bg_shape_no_attention_bt_bg);
                } else {
                    holder.attentionView.setTextColor(context.getResources().getColor(R.color.main_color));
                    holder.attentionView.setText(context.getResources().getString(R.string.add_concern));
                    holder.attentionView.setBackgroundResource(R.drawable.shape_rect_red_border_attionbtn_style);

                    holder.attentionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // No request is sent unless checkLogin reports a logged-in user.
                            if (UserLoginUtil.checkLogin(context)) {
                                UserAttentionResourceImpl.getInstance().addAttention(model.userId, new HttpUIExecuter.ExecuteResultListener() {
                                    @Override
                                    public void onHttpResult(boolean isOk, Object retObj) {
                                        if (isOk) {
                                            AlertUtil.showToast("关注成功");
                                            // The flag is set on the model itself, so the row
                                            // renders as followed when it is bound again.
                                            model.hasAttention = true;
                                            // By the time the response arrives, the row may have
                                            // been recycled for another visitor, so it is
                                            // repainted only if the button still belongs to this
                                            // model.
                                            if (holder.attentionView.getTag() == model) {
                                                holder.attentionView.setText("已关注");
                                                holder.attentionView.setTextColor(context.getResources().getColor(R.color.white));
                                                holder.attentionView.setBackgroundResource(R.drawable.bg_shape_no_attention_bt_bg);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        } else {
            holder.timeView.setVisibility(View.VISIBLE);
            holder.subtitleView.setVisibility(View.GONE);
            holder.timeView.setText(DateUtil.formatDateTime(model.visitTime));

            // Avatar taps open the user card, while taps on the rest of the row go to the user
            // center.
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserCardActivity.start(context, model.userId);
                }
            });

        }

        // Set in every mode and replaced on each bind, so a recycled row always opens the user
        // center of its current visitor.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserCenterActivity.start(context, model.userId);
            }
        });

        return convertView;
    }

    public static class ViewHolder {
        public RoundedImageView avatar;
        public TextView nameView;
        public TextView timeView;
        LinearLayout honorLayout;
        TextView subtitleView;
        TextView attentionView;

        public ViewHolder(View root) {
            this.avatar = (RoundedImageView) root.findViewById(R.id.visitor_picture);
            this.nameView = (TextView) root.findViewById(R.id.mVisitorName);
            this.timeView = (TextView) root.findViewById(R.id.mVisitorTime);
            this.honorLayout = (LinearLayout) root.findViewById(R.id.mHonorLayout);
            this.subtitleView = (TextView) root.findViewById(R.id.mVisitorSubTitle);
            this.attentionView = (TextView) root.findViewById(R.id.mVisitorAttention);
        }
    }

}
