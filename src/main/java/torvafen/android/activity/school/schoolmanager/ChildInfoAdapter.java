/*
 * Lists a parent's children, each with portrait, name, a description and a school-status area
 * drawn in one of three states. A child not in a school gets a "查找幼儿园" button that opens the
 * school search with the child's id and name. A child in a school with APPLY status gets a "撤销申请"
 * button that passes the child to the cancel listener. Any other child shows a school-detail block
 * that opens the school card. Tapping anywhere else on the row opens the child's baby-show page in
 * every state.
 */
package torvafen.android.activity.school.schoolmanager;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.model.ChildMemberDTO;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.BabyShowHomePageActivity;
import torvafen.android.activity.me.SearchSchoolActivity;
import torvafen.android.activity.school.SchoolCardActivity;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.db.po.ClassChildStatus;
import torvafen.android.util.CaptureImageLoader;

/**
 * 
 * @类名称 ChildInfoAdapter
 */

public class ChildInfoAdapter extends ExtendBaseAdapter<ChildMemberDTO> {
    /**
     * Passes null to the base constructor where the public one passes a Context, and leaves
     * cancelListener unset.
     */
    protected ChildInfoAdapter() {
	super(null);
    }

    private OnCancelApplyListener cancelListener;

    public ChildInfoAdapter(android.content.Context context, OnCancelApplyListener cancelListener) {
	super(context);
	this.cancelListener = cancelListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	if (convertView == null) {
	    // Inflates against the parent without attaching, so the row uses the parent's layout
	    // params.
	    convertView = this.inflater.inflate(R.layout.layout_child_info, parent, false);
	}
	final ChildMemberDTO child = getItemAt(position);

	RoundedImageView childPortrait = GlobalHolder.get(convertView, R.id.mChildPortrait);
	TextView mChildName = GlobalHolder.get(convertView, R.id.mChildName);
	TextView mJoinSchoolStatus = GlobalHolder.get(convertView, R.id.mJoinSchoolStatus);
	TextView mSchoolStatus = GlobalHolder.get(convertView, R.id.mSchoolStatus);
	View mCHildInfoDetail = GlobalHolder.get(convertView, R.id.mCHildInfoDetail);
	LinearLayout mSchoolDetailLay = GlobalHolder.get(convertView, R.id.mSchoolDetailLay);
	CaptureImageLoader.displayImage(child.picture, childPortrait);
	View mRootView = GlobalHolder.get(convertView, R.id.mRootView);

	mChildName.setText(child.displayName);
	mJoinSchoolStatus.setText(child.desc);
	
	// inSchool is tested first, so the APPLY status only matters for children already in a school.
	// Every branch sets all three visibilities because a recycled row keeps whatever the previous
	// child left.
	if (!child.inSchool) {
	    mSchoolStatus.setVisibility(View.VISIBLE);
	    mSchoolDetailLay.setVisibility(View.GONE);
	    mSchoolStatus.setText("查找幼儿园");
	    mCHildInfoDetail.setVisibility(View.GONE);
	    // Text colour and background are reset in both button states, since the same recycled
	    // button shows either label. The third state hides the button instead of styling it.
	    mSchoolStatus.setTextColor(context.getResources().getColor(R.color.white));
	    mSchoolStatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_red_solid));
	} else if (child.status == ClassChildStatus.APPLY.getValue()) {
	    mSchoolDetailLay.setVisibility(View.GONE);
	    mSchoolStatus.setVisibility(View.VISIBLE);
	    mCHildInfoDetail.setVisibility(View.GONE);
	    mSchoolStatus.setText("撤销申请");
	    mSchoolStatus.setTextColor(context.getResources().getColor(R.color.main_color));
	    mSchoolStatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_red_stroke_solid_trans));
	} else {
	    mSchoolDetailLay.setVisibility(View.VISIBLE);
	    mSchoolStatus.setVisibility(View.GONE);
	    mCHildInfoDetail.setVisibility(View.VISIBLE);

	}
	// The click re-tests the same conditions as the bind. An in-school child whose status is not
	// APPLY falls through both branches and the tap does nothing.
	mSchoolStatus.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		if (!child.inSchool) {
		    Intent intent = new Intent(context, SearchSchoolActivity.class);
		    // The search screen reads the child through these two extra keys.
		    intent.putExtra("mChildId", child.id);
		    intent.putExtra("mChildName", child.displayName);
		    context.startActivity(intent);
		} else if (child.status == ClassChildStatus.APPLY.getValue()) {
		    cancelListener.onCancelApply(child);
		}
	    }
	});
	// This block is visible only in the third state and opens the school card for the child's
	// schoolId and id.
	mSchoolDetailLay.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
            SchoolCardActivity.start(context, child.schoolId, child.id);
	    }
	});
	// Bound in every state, so a tap outside the status button and detail block always opens the
	// child's page.
	mRootView.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
            BabyShowHomePageActivity.start(context, child.id, child.displayName);
	    }
	});
	return convertView;
    }

    /**
     * Implemented by the host, which receives the child whose pending application should be
     * withdrawn.
     */
    public interface OnCancelApplyListener {
	void onCancelApply(ChildMemberDTO child);
    }
}
