/*
 * Lists pending teacher invites by invitee name and phone. Tapping or long-pressing a row opens a
 * two-option popup, and the choice is passed to the InviteActionListener as "resend" or "cancel"
 * together with the invite. Tapping the phone number opens the dialer with its digits. Child views
 * are cached in a ViewHolder kept in the row's tag, and all listeners are rebound on each getView
 * call so they act on the current invite.
 */
package torvafen.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvafen.http.model.TeacherInviteModel;

import java.util.regex.Pattern;

import torvafen.android.activity.R;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.view.PopupUpSelect;

public class ClassMembersInviteAdapter extends ExtendBaseAdapter<TeacherInviteModel> {

    /**
     * Receives popup choices and is invoked directly, so it must be set whenever the popup can be
     * shown.
     */
    InviteActionListener actionListener ;
    public ClassMembersInviteAdapter(Context context, InviteActionListener actionListener) {
        super(context);
        this.context = context;
        this.actionListener = actionListener;
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        
        final ViewHolder viewHolder;
        // Declared final so the popup and dial listeners capture this position's invite.
        final TeacherInviteModel invite = items.get(position);
        
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.adapter_class_member_invite, null);
            viewHolder.userName = (TextView)convertView.findViewById(R.id.user_name);
            viewHolder.userPhone = (TextView)convertView.findViewById(R.id.user_phone);
            viewHolder.containerView = convertView.findViewById(R.id.container_view);
            
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        
        
        viewHolder.userName.setText(invite.inviteeUserName);
        viewHolder.userPhone.setText(invite.inviteePhone);
        
        // Because the long-press handler returns true, releasing after a long press does not also
        // fire the click listener below and open a second popup.
        viewHolder.containerView.setOnLongClickListener(new View.OnLongClickListener() {
            
            @Override
            public boolean onLongClick(View v) {
                
                // This local array shadows the adapter's items list inside the listener. The popup
                // handler maps index 1 to "resend" and 2 to "cancel", and ignores any other index.
                String[] items = {"重发邀请::1","删除邀请::2"};
                new PopupUpSelect(context, items, new PopupUpSelect.PopupSelectListener() {
                    
                    @Override
                    public void onSelect(int index) {
                        if (index == 1) {
                            actionListener.onInviteAction(invite, "resend");
                        }else if (index == 2) {
                            actionListener.onInviteAction(invite, "cancel");
                        }
                        
                    }
                }, "操作");
                // Returning true consumes the long press.
                return true;
            }
        });
        
        // A plain tap shows the same popup with the same index mapping as the long press.
        viewHolder.containerView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                String[] items = {"重发邀请::1","删除邀请::2"};
                new PopupUpSelect(context, items, new PopupUpSelect.PopupSelectListener() {
                    
                    @Override
                    public void onSelect(int index) {
                        if (index == 1) {
                            actionListener.onInviteAction(invite, "resend");
                        }else if (index == 2) {
                            actionListener.onInviteAction(invite, "cancel");
                        }
                    }
                }, "操作");
            }
        });
        
        viewHolder.userPhone.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Works on the invite's stored phone rather than the displayed text. Every
                // non-digit is removed, turning "12-34 56" into "123456", and ACTION_DIAL only
                // opens the dialer.
                String phoneNo = invite.inviteePhone;
                String telPhone = Pattern.compile("[^0-9]").matcher(phoneNo).replaceAll("").trim();
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telPhone));
                context.startActivity(intent);
            }
        });
        
        return convertView;
    }

    /**
     * Caches the three looked-up child views for recycled rows.
     */
    private static final class ViewHolder {
        
        TextView userName;
        TextView userPhone;
        View containerView;
    }
    

    /**
     * 邀请操作监听
     */
    public static interface InviteActionListener {       
        /**
          * 用户操作处理
         * @param invite
         * @param inviteAction
         */
        public void onInviteAction(TeacherInviteModel invite, String inviteAction);
    }
}
