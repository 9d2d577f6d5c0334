/*
 * Shows one editable row per teacher-to-add, with a name field, phone, post label, a class picker
 * and a delete button. Name edits are written straight back into the row's request object. Delete
 * removes the row and tells the host listener once the list is empty. Tapping the class area hands
 * the item to the host, which later pushes the chosen classes back through updateClasses, matched
 * by phone number.
 */
package torvafen.android.activity.school.schoolmanager;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvafen.hedone.model.SchoolUserRequest;

import torvafen.android.activity.R;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;

/**
 * 
 * @类名称 AddTeacherAdapter
 */
public class AddTeacherAdapter extends ExtendBaseAdapter<SchoolUserRequest> {

    /**
     * Host callbacks: onPermissionChanged fires after a delete leaves the list empty, and
     * onClassSelect receives the row's item when its class area is tapped.
     */
    public interface OnDeleteAllListen {

	public void onPermissionChanged();

	public void onClassSelect(SchoolUserRequest item);
    }

    private OnDeleteAllListen deleteListener;
    /**
     * Read on every bind. It is copied into each displayed item's schoolMaster, chooses the post
     * label "园长" or "老师", and hides the class picker when true.
     */
    boolean isSchoolMaster;

    /**
     * 根据手机号更新班级信息
     */
    public final void updateClasses(final SchoolUserRequest request) {
        // Every stored request whose cellphone equals the given one takes its classList and
        // classes, duplicates included; if items is null nothing changes and no refresh happens.
        if (null != this.items) {
            for (SchoolUserRequest req : items) {
                if (req.cellphone.equals(request.cellphone)) {
                    req.classList = request.classList;
                    req.classes = request.classes;
                }
            }
            // One refresh after the loop so all matched rows redraw with their new class text.
            super.notifyDataSetChanged();
        }
    }

    public AddTeacherAdapter(Context context, OnDeleteAllListen listen) {
	super(context);
	this.deleteListener = listen;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	if (convertView == null) {
	    convertView = inflater.inflate(R.layout.adapter_add_teacher_item, null);
	}
	final EditText nameEdit = GlobalHolder.get(convertView, R.id.mAddTeacherName);
	final TextView phoneView = GlobalHolder.get(convertView, R.id.mAddTeacherPhone);
	final TextView postView = GlobalHolder.get(convertView, R.id.mAddTeacherPost);
	final TextView deleteView = GlobalHolder.get(convertView, R.id.mAddTeacherDelete);
	final LinearLayout classLayout = GlobalHolder.get(convertView, R.id.mAddTeacherClassLay);
	final TextView classView = GlobalHolder.get(convertView, R.id.mAddTeacherClass);
	final SchoolUserRequest item = items.get(position);
	// The row's active watcher is kept as a tag under the name field's id, so the next bind of
	// this recycled view can find and detach it.
	Object oldWatcher = nameEdit.getTag(R.id.mAddTeacherName);
	if (oldWatcher instanceof TextWatcher) {
	    // recycled row: drop the watcher bound to the previous item
	    nameEdit.removeTextChangedListener((TextWatcher) oldWatcher);
	}
	// The text is set after the old watcher is removed and before the new one is added, so filling
	// the field fires no watcher and cannot overwrite the previous item's name.
	nameEdit.setText(item.name);
	classView.setText(item.classes);
	phoneView.setText(item.cellphone);
	item.schoolMaster = isSchoolMaster;
	if (isSchoolMaster) {
	    postView.setText("园长");
	    classLayout.setVisibility(View.GONE);
	} else {
	    postView.setText("老师");
	    classLayout.setVisibility(View.VISIBLE);
	}

	TextWatcher nameWatcher = new TextWatcher() {
	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	    }

	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	    }

	    @Override
	    public void afterTextChanged(Editable s) {
		// A non-empty entry replaces item.name. When the field is cleared, item.name keeps its
		// last value and a toast asks for a name.
		CharSequence inputName = nameEdit.getText().toString();
		if (!CheckUtil.isEmpty(inputName)) {
		    item.name = inputName.toString();
		} else {
		    AlertUtil.showToast("请输入名字");
		}
	    }
	};
	nameEdit.addTextChangedListener(nameWatcher);
	// Stored so the removal above can find this watcher when the view is reused for another
	// position.
	nameEdit.setTag(R.id.mAddTeacherName, nameWatcher);
	classLayout.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		deleteListener.onClassSelect(item);
	    }
	});
	deleteView.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// Removes by object reference, so only this row's item goes. The host is notified before
		// the list is redrawn.
		items.remove(item);
		if (CheckUtil.isEmpty(items)) {
		    deleteListener.onPermissionChanged();
		}
		notifyDataSetChanged();
	    }
	});

	return convertView;
    }
}
