/*
 * Renders each class child member as a list row showing the photo, the display name and both
 * parents' names. In the teacher version it also shows the parents' phone numbers and
 * approve/reject audit buttons. Row views are inflated once and their children cached in a
 * ViewHolder kept in the view's tag. Every field and listener is reassigned on each getView call,
 * so a recycled row never keeps another member's state. Tapping the photo opens that child's show
 * page, and tapping a phone number opens the dialer through dialPhone. The audit buttons pass the
 * member to the NewMemberActionListener with "approve" or "reject".
 */
package torvafen.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvafen.http.model.ClassChildMember;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.BabyShowHomePageActivity;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.util.CaptureImageLoader;

public class ClassMembersAdapter extends ExtendBaseAdapter<ClassChildMember> {

    /**
     * Receives audit decisions from the approve and reject buttons, so it must be set whenever
     * those buttons can be shown.
     */
    private NewMemberActionListener memberActionListener;
    /**
     * Gate for the audit buttons, checked together with the teacher-version test; the constructor
     * sets it to true.
     */
    private boolean auditEnabled ;
    
    /**
     * The listener passed here is the one the audit buttons call. Because auditEnabled starts
     * true, a null listener would throw when a teacher taps approve or reject.
     */
    public ClassMembersAdapter(Context context, NewMemberActionListener newMemberActionListener) {
        super(context);
        memberActionListener = newMemberActionListener;
        auditEnabled = true;
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        
        final ViewHolder viewHolder;
        // Declared final so the click listeners created below capture this position's member.
        final ClassChildMember member = items.get(position);
        
        // Inflation happens only when there is no view to recycle; a recycled view already carries
        // its ViewHolder in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_class_member_item, null);
            viewHolder.picture = (ImageView)convertView.findViewById(R.id.child_picture);
            viewHolder.name = (TextView)convertView.findViewById(R.id.child_name);
            viewHolder.father = (TextView)convertView.findViewById(R.id.child_father);
            viewHolder.mother = (TextView)convertView.findViewById(R.id.child_mother);
            viewHolder.phoneInfo = convertView.findViewById(R.id.phone_info);
            viewHolder.fatherPhone = (TextView)convertView.findViewById(R.id.father_phone);
            viewHolder.motherPhone = (TextView)convertView.findViewById(R.id.mother_phone);
            
            viewHolder.auditInfo = convertView.findViewById(R.id.audit_info);
            viewHolder.auditYesButton = convertView.findViewById(R.id.audit_yes_btn);
            viewHolder.auditNoButton = convertView.findViewById(R.id.audit_no_btn);
            
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        
        // 审核按钮设置为不可见
        viewHolder.auditInfo.setVisibility(View.GONE);
        // The audit area is hidden first on every bind, so a recycled row that showed buttons
        // stays hidden unless the audit block below shows them again.
        CaptureImageLoader.displayImage(member.picture, viewHolder.picture);
        viewHolder.name.setText(member.displayName);
        viewHolder.father.setText(member.father != null ? member.father.userName + "" : "");
        viewHolder.mother.setText(member.mother != null ? member.mother.userName + "" : "");
        // The listener is rebound on every bind, so a recycled view opens the show page of the
        // member it now displays, passing its id and display name.
        viewHolder.picture.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                BabyShowHomePageActivity.start(context, member.id, member.displayName);
            }
        });
        
        // Phone numbers appear only in the teacher version. Otherwise both texts are cleared,
        // which also leaves the dial listeners below with an empty number.
        if (VersionDefine.isTeacherVersion()) {
            viewHolder.phoneInfo.setVisibility(View.VISIBLE);
            viewHolder.fatherPhone.setText(member.father != null ? member.father.userPhone : "");
            viewHolder.motherPhone.setText(member.mother != null ? member.mother.userPhone : "");
        } else {
            viewHolder.phoneInfo.setVisibility(View.GONE);
            viewHolder.fatherPhone.setText("");
            viewHolder.motherPhone.setText("");
        }
        
        // 审核管理操作
        if (auditEnabled && VersionDefine.isTeacherVersion()) {
            // New listeners on each bind tie the buttons to this row's member; the action string
            // is the only thing that tells the listener which button was pressed.
            viewHolder.auditInfo.setVisibility(View.VISIBLE);
            
            // 点击同意
            viewHolder.auditYesButton.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    memberActionListener.onMemberAction(member, "approve");
                }
            });
            
            // 点击拒绝
            viewHolder.auditNoButton.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    memberActionListener.onMemberAction(member, "reject");
                }
            });
        }
        // The phone listeners read the number back from the TextView at click time, so they dial
        // what the row shows after dialPhone strips it to digits.
        final ViewHolder holderCopy = viewHolder;
        viewHolder.fatherPhone.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String phoneNo = holderCopy.fatherPhone.getText().toString().trim();
                dialPhone(phoneNo);
            }
        });
        
        viewHolder.motherPhone.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String phoneNo = holderCopy.motherPhone.getText().toString().trim();
                dialPhone(phoneNo);
            }
        });
        
        if (longClickListener != null) {
            convertView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                
                @Override
                public boolean onLongClick(View arg0) {
                    return true;                }
            });
        } else {
            convertView.setOnClickListener(null);
            convertView.setOnLongClickListener(null);
        }
        return convertView;
    }

    /**
     * Caches the row's child views so a recycled row skips the findViewById lookups.
     */
    private static final class ViewHolder {
        
        ImageView picture;
        TextView name;
        TextView father;
        TextView mother;
        
        View phoneInfo;
        TextView fatherPhone;
        TextView motherPhone;
        
        View auditInfo;
        View auditYesButton;
        View auditNoButton;
    }
  
    
    /**
     * Removes every character that is not 0-9, so "+12 (34) 5-6" becomes "123456", then opens the
     * dialer with a tel: URI. ACTION_DIAL only shows the number and does not place the call. Input
     * with no digits yields the bare "tel:" URI.
     */
    protected final void dialPhone(String telPhone) {
        Pattern p = Pattern.compile("[^0-9]");
        Matcher m = p.matcher(telPhone);
        telPhone = m.replaceAll("").trim();
        Uri uri = Uri.parse("tel:" + telPhone);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        context.startActivity(intent);
    }
    
    /**
     * 长按监听
     */
    public static interface LongClickListener {
    }
    
    private LongClickListener longClickListener;

    /**
     * 新成员操作监听
     */
    public static interface NewMemberActionListener {       
        /**
          * 用户操作处理
         * @param member
         * @param auditAction
         */
        public void onMemberAction(ClassChildMember member, String auditAction);
    }
}
