/*
 * Binds followed-user records to list rows, and what each row shows depends on the attention type
 * fixed at construction. getView reuses rows through a ViewHolder kept as the row tag and fills in
 * the avatar, name, description and honors. In RECOMMEND mode it also shows a fans count and a
 * follow button. If the user is logged in and following is enabled, pressing follow posts
 * addAttention. On success the item's current position is marked in followStates and the list is
 * redrawn, so the button takes its followed style. Tapping a row hands its item to the listener
 * given to the constructor.
 */
package torvafen.android.activity.me;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rockerhieu.emojicon.EmojiconTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.api.UserAttentionResourceImpl;
import com.torvafen.hedone.model.UserAttentionDTO;

import java.util.HashMap;
import java.util.Map;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.AttentionType;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.util.UserLoginUtil;

public class BabyAttentionAdapter extends ExtendBaseAdapter<UserAttentionDTO> {
    OnAttentionUserItemClick itemClickListener;
    OnLoadDataTypeListener loadDataTypeListener;
    /**
     * Holds a follow flag per list position, not per user. In RECOMMEND mode getView unboxes the
     * entry for the row it draws, so every shown position needs an entry; resetFollowStates puts
     * false at each index from 0 to items.size()-1.
     */
    Map<Integer, Boolean> followStates = new HashMap<Integer, Boolean>();
    private AttentionType attentionType;
    private boolean followEnabled;

    /**
     * followEnabled gates the follow request on top of the login check. The listener is called on
     * every row tap with no null check, so it has to be given.
     */
    public BabyAttentionAdapter(Context context, AttentionType type,OnAttentionUserItemClick lisetner,boolean isfollowEnabled) {
        super(context);
        this.attentionType = type;
        this.itemClickListener = lisetner;
        this.followEnabled = isfollowEnabled;
    }

    // Marks every current item as not followed.
    final void resetFollowStates(){
        // Keys past the current size are left untouched. For example, going from 5 items to 3
        // rewrites keys 0 to 2 and keeps keys 3 and 4.
        for (int i = 0; i < items.size(); i++) {
            followStates.put(i,false);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in the tag, so findViewById runs once per
        // inflated row instead of once per bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_baby_attention, parent, false);
            holder = new ViewHolder(convertView);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        
        final UserAttentionDTO item = getItemAt(position);
        final ViewHolder innerHolder = holder;
        CaptureImageLoader.displayImageAlt(item.attentionUserPicture, holder.portrait);
        ViewUtil.setTextOrHide(holder.descText, item.desc);
        holder.nameText.setText(item.attentionUserName);
        ViewUtil.showHonors(context,holder.talentLayout,item.honors);
        if (attentionType == AttentionType.MINE)
        {
            ViewUtil.setVisible(innerHolder.arrowImage, false);
            ViewUtil.setVisible(innerHolder.followButton, false);
            ViewUtil.setVisible(innerHolder.msgTipText, false);
            ViewUtil.setVisible(innerHolder.mutualText, item.mutualAttention);
        } else if (attentionType == AttentionType.RECOMMEND) {
            ViewUtil.setVisible(innerHolder.arrowImage, false);
            ViewUtil.setVisible(innerHolder.followButton, true);
            ViewUtil.setVisible(holder.fansText,true);
            ViewUtil.setVisible(innerHolder.msgTipText, false);
            // A fans count of zero or less hides the label, while 12, for example, shows "粉丝: 12"
            // (fans: 12). Both cases are set because a reused row may still show another item's
            // state.
            if (item.fansCount <= 0){
                holder.fansText.setVisibility(View.GONE);
            }else{
                holder.fansText.setVisibility(View.VISIBLE);
                holder.fansText.setText("粉丝: "+item.fansCount);
            }
            // A followed position gets the gray-bordered "已关注" (followed) style and any other gets
            // the red-bordered "关注" (follow) style. Both branches set text, color and background
            // so that a recycled row drops its old look.
            if(followStates.get(position)){
                holder.followButton.setText("已关注");
                holder.followButton.setTextColor(context.getResources().getColor(R.color.black_50));
                holder.followButton.setBackgroundResource(R.drawable.shape_rect_gray_border_btn_style);
            }else {
                holder.followButton.setText("关注");
                holder.followButton.setTextColor(context.getResources().getColor(R.color.main_color));
                holder.followButton.setBackgroundResource(R.drawable.shape_rect_red_border_btn_style);
            }
            // A new listener is attached on each bind, so a press always refers to the item now
            // shown in this row.
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (UserLoginUtil.checkLogin(context) && followEnabled){
                        UserAttentionResourceImpl.getInstance().addAttention(item.attentionUserId,
                                new HttpUIExecuter.ExecuteResultListener() {
                                    @Override
                                    public void onHttpResult(boolean isSuccess, Object data) {
                                        // On failure nothing changes, and the button keeps its
                                        // unfollowed style.
                                        if (isSuccess) {
                                            AlertUtil.showToast("关注成功");
                                            // The position where this item sits when the response
                                            // arrives is marked, if it is still in the list.
                                            for (int i = 0; i < items.size(); i++) {
                                                // Comparing by identity finds the same object even
                                                // if the list was reordered while the request ran.
                                                // If the item is gone, no flag is set but the list
                                                // is still redrawn.
                                                if (getItemAt(i) == item) {
                                                    followStates.put(i, true);
                                                    break;
                                                }
                                            }
                                            // The redraw makes getView read the new flag and
                                            // restyle the button.
                                            notifyDataSetChanged();
                                            if (loadDataTypeListener != null){
                                                loadDataTypeListener.onDataTypeLoaded(item);
                                            }
                                        }
                                    }
                                });
                    }
                }
            });
        }
        
        // The listener is replaced on each bind, so a tap on a recycled row reports the item it
        // shows now.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              itemClickListener.onItemClick(item);
              
            }
        });
        return convertView;
    }
    
    /**
     * Caches the child views of one inflated row; the lookups happen once, in the constructor.
     */
    static class ViewHolder {
        ViewHolder(View rootview) {
            portrait = (RoundedImageView)rootview.findViewById(R.id.baby_attention_portrait);
            followButton = (Button)rootview.findViewById(R.id.baby_attention_follow);
            descText = (EmojiconTextView)rootview.findViewById(R.id.baby_attention_tagDesc);
            nameText = (TextView)rootview.findViewById(R.id.baby_attention_tagName);
            fansText = (TextView)rootview.findViewById(R.id.baby_attention_fansNum);
            attentionTypeText = (TextView)rootview.findViewById(R.id.mAttentionType);
            msgTipText = (TextView)rootview.findViewById(R.id.text_msg_tip);
            arrowImage = (ImageView)rootview.findViewById(R.id.attention_item_arrow);
            mutualText = (TextView)rootview.findViewById(R.id.attention_item_mutual);
            talentLayout = (LinearLayout)rootview.findViewById(R.id.baby_attention_talent_lay);
        }
        
        RoundedImageView portrait;
        Button followButton;
        EmojiconTextView descText;
        TextView nameText;
        TextView fansText;
        TextView attentionTypeText;
        TextView msgTipText;
        ImageView arrowImage;
        TextView mutualText;
        LinearLayout talentLayout;
        
    }
    public interface OnAttentionUserItemClick
    {
        void onItemClick(UserAttentionDTO attentionItem);
    }
    /**
     * Receives the item that was just followed, called after a successful follow when a listener
     * is set.
     */
    public interface OnLoadDataTypeListener<R>
    {
        void onDataTypeLoaded(R attentionItem);
    }
    
}
