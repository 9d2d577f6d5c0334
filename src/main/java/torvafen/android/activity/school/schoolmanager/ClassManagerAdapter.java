/*
 * Lists SchoolClassDTO rows, and what a row tap does depends on mode. In TYPE_SELECT_CLASS mode
 * each row shows a checkbox. A tap flips that row's entry in selectedStates, tells the listener,
 * and redraws the list. TYPE_CLASS opens the class detail screen and TYPE_STUDENT opens the member
 * screen for a result. setDataAndSelection must supply a state for every row position before the
 * list draws.
 */
package torvafen.android.activity.school.schoolmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torvafen.hedone.model.SchoolClassDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import torvafen.android.activity.R;
import torvafen.android.activity.classgroup.classmember.ClassMembersForTeacherActivity;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.CheckUtil;

public class ClassManagerAdapter extends ExtendBaseAdapter<SchoolClassDTO> {

	//通过map集合保证checkBox的状态
	private Map<Integer,Boolean> selectedStates=new HashMap<Integer, Boolean>();

	/**
	 * Each callback fires before the new state is stored in selectedStates.
	 */
	public interface  GetSelectClassDataListen{
		public void onClassSelected(SchoolClassDTO schoolClassDTO);
		public void onClassDeselected(SchoolClassDTO schoolClassDTO);

	}

	/**
	 * Compared with ClassAndStudentManagerActivity constants; this class never assigns it, so it
	 * keeps its default 0 unless set from outside.
	 */
	int mode;
	private GetSelectClassDataListen listener12;
	public ClassManagerAdapter(Context context,GetSelectClassDataListen listen)
	{
		super(context);
		this.listener12=listen;
	}
     /**
      * Stores the caller's map object itself, so the caller and the adapter share the same state,
      * and later toggles show up in that map.
      */
     public  final  void  setDataAndSelection(List<SchoolClassDTO> items, Map<Integer,Boolean> selectedStates)
	 {
		 this.selectedStates=selectedStates;
		 setItems(items);


	 }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView==null)
		{
			// Inflates only when there is no recycled view; GlobalHolder then looks up the child
			// views.
			convertView=inflater.inflate(R.layout.adapter_class_manager, null);
		}
		TextView nameTV = (TextView) GlobalHolder.get(convertView, R.id.mClassManagerItemTitle);
		TextView subTitle = (TextView) GlobalHolder.get(convertView, R.id.mClassManagerItemSubTitle);
		CheckBox checkBox = (CheckBox) GlobalHolder.get(convertView, R.id.mCheckBox);
		TextView arrowRight= (TextView) GlobalHolder.get(convertView, R.id.mArrowRight);
		final SchoolClassDTO classData = items.get(position);
		// Unboxing needs a non-null entry, so a position missing from the map throws
		// NullPointerException here.
		checkBox.setChecked(selectedStates.get(position));
		nameTV.setText(classData.name);
		// Only select mode changes visibility; other modes keep the layout's default arrow and
		// checkbox.
		if (mode ==ClassAndStudentManagerActivity.TYPE_SELECT_CLASS){
		arrowRight.setVisibility(View.GONE);
			checkBox.setVisibility(View.VISIBLE);
		}
		if (!CheckUtil.isEmpty(classData.desp))
			subTitle.setText(classData.desp);
		else
			subTitle.setText("");
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mode==ClassAndStudentManagerActivity.TYPE_SELECT_CLASS){
					// Example: position 3 mapped to false gives isCheck true, so onClassSelected
					// fires, then 3 is stored as true and the redraw ticks the box.
					boolean isCheck=!selectedStates.get(position);
					if (isCheck)
						listener12.onClassSelected(classData);
					else
						listener12.onClassDeselected(classData);
					selectedStates.put(position, isCheck);
					notifyDataSetChanged();
				}else if (mode==ClassAndStudentManagerActivity.TYPE_CLASS){
					context.startActivity(new Intent(context, ClassInfoDetailActivity.class).
					putExtra("mClassId",classData.classId));

				}
				else if (mode==ClassAndStudentManagerActivity.TYPE_STUDENT){
					((Activity)context).startActivityForResult(new Intent(context, ClassMembersForTeacherActivity.class)
							.putExtra("mClassId",classData.classId), 120);

				}
			}
		});
		return convertView;
	}
}
