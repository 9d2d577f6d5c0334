package torvafen.android.activity.school.adapters;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.db.table.SimpleUserModel;
import torvafen.android.libary.view.PromptDialog;

/** The school's teachers in no class, in the masters' rows; each offers deletion, once confirmed. */
public class NoClassTeacherAdapter extends MasterListAdapter {

    public interface OnTeacherDeleteListener {
        void onTeacherDelete(SimpleUserModel data);
    }

    public OnTeacherDeleteListener listener;

    public static NoClassTeacherAdapter getInstance(Context context) {
        return new NoClassTeacherAdapter(context);
    }

    public NoClassTeacherAdapter(Context context) {
        super(context);
    }

    public final void setTeachers(List<SimpleUserModel> teachers) {
        masters = teachers == null ? new ArrayList<SimpleUserModel>() : teachers;
        notifyDataSetChanged();
    }

    @Override
    void onOption(final SimpleUserModel user) {
        PromptDialog.showConfirm(fragmentManager, new PromptDialog.DialogCallback() {
            @Override
            public void onConfirm() {
                listener.onTeacherDelete(user);
            }
        }, context.getString(R.string.confirm), context.getString(R.string.delete_teacher_confirm, user.userName));
    }
}
