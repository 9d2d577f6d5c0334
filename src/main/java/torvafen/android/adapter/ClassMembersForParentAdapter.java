/*
 * Renders class child members for parents, using the same row layout as the teacher-side member
 * list. No action listener is taken and audit is switched off, so rows show the photo, the name
 * and the parents' names, with phone numbers only in the teacher version. Child views are cached
 * in a ViewHolder kept in the row's tag. Every field and listener is reassigned on each getView
 * call, so recycled rows match their current member. Tapping anywhere on the row opens the child's
 * show page, and tapping a shown phone number opens the dialer through dialPhone.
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

public class ClassMembersForParentAdapter extends ExtendBaseAdapter<ClassChildMember> {

    private NewMemberActionListener memberActionListener = null;
    /**
     * The constructor sets this to false, so the audit block in getView is skipped and the audit
     * area keeps the GONE state it is reset to on every bind.
     */
    private boolean auditEnabled ;
    public ClassMembersForParentAdapter(Context context) {
        super(context);
        auditEnabled = false;
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        
        final ViewHolder viewHolder;
        // Declared final so the row and phone listeners capture this position's member.
        final ClassChildMember member = items.get(position);
        
        // Only a null convertView is inflated; a recycled one brings its ViewHolder through the
        // tag.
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
        // The audit area is hidden before anything else on each bind, so a recycled row never
        // shows audit buttons.
        CaptureImageLoader.displayImage(member.picture, viewHolder.picture);
        viewHolder.name.setText(member.displayName);
        viewHolder.father.setText(member.father != null ? member.father.userName + "" : "");
        viewHolder.mother.setText(member.mother != null ? member.mother.userName + "" : "");
        // The whole row, not just the photo, opens the show page. The listener is rebound each
        // time, so it uses the current member.
        convertView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                BabyShowHomePageActivity.start(context, member.id, member.displayName);
            }
        });
        
        // Outside the teacher version the numbers are cleared, so a recycled row keeps no phone
        // text and the dial listeners read an empty string.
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
        if (auditEnabled ) {
            if( VersionDefine.isTeacherVersion() ){
                viewHolder.auditInfo.setVisibility(View.VISIBLE);
                
                // 点击同意
                viewHolder.auditYesButton.setOnClickListener(new View.OnClickListener(){
    
                    @Override
                    public void onClick(View v) {
                    }
                });
                
                // 点击拒绝
                viewHolder.auditNoButton.setOnClickListener(new View.OnClickListener(){
    
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        }
        // The phone listeners read the displayed text at click time rather than the member's
        // fields, so they dial what the row shows.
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
        
        return convertView;
    }

    /**
     * Holds the looked-up child views for reuse; it mirrors the teacher-side holder because both
     * adapters inflate the same layout.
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
     * Strips everything but the digits 0-9, turning "12-34 56" into "123456", and opens the dialer
     * with a tel: URI without calling. Input with no digits gives "tel:".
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
     * 新成员操作监听
     */
    public static interface NewMemberActionListener {       
    }
}
