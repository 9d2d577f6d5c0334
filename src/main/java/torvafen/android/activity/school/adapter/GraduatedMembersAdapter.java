/*
 * Lists the members of a graduated class in a RecyclerView, either teachers or children, as fixed
 * by the teacherMode constructor flag. Each row layout holds both a teacher section and a child
 * section, and binding shows only the one for the mode. Children arrive through setChildren, while
 * teachers go into the public teachers list, which the owner fills and then refreshes. Child rows
 * show parent names when present, and a status label that forwards taps to the adjust listener
 * only for type 1.
 */
package torvafen.android.activity.school.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvafen.http.model.GraduatedClassChildResponse;
import com.torvafen.http.model.GraduatedClassTeacherResponse;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.db.po.schoolmgmt.ClassNumber;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.util.CaptureImageLoader;

public class GraduatedMembersAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Fixed in the constructor; getItemCount and onBindViewHolder both read only the list that
     * this flag selects.
     */
    private boolean teacherMode;
    private List<GraduatedClassChildResponse> children = new ArrayList<>();
    public List<GraduatedClassTeacherResponse> teachers = new ArrayList<>();
    AdjustActionListener adjustListener;

    public GraduatedMembersAdapter(Context context, boolean teacherMode, AdjustActionListener adjustListener) {
        this.context = context;
        this.adjustListener = adjustListener;
        this.teacherMode = teacherMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_graduated_member, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Exactly one of teacher and child is non-null, matching teacherMode, and each branch
        // below dereferences only that one.
        ViewHolder holder = (ViewHolder) viewHolder;
        final GraduatedClassTeacherResponse teacher;
        final GraduatedClassChildResponse child;
        if (!teacherMode) {
            child = children.get(position);
            teacher = null;
        } else {
            child = null;
            teacher = teachers.get(position);
        }
        boolean childRole = !teacherMode;
        boolean teacherRole = teacherMode;

        // Every row inflates both sections, so the section for the other role has to be hidden.
        ViewUtil.setVisible(holder.childContainer, childRole);
        ViewUtil.setVisible(holder.teacherContainer, teacherRole);

        if (childRole) {
            CaptureImageLoader.displayImage(child.childPicture, holder.childPicture);
            holder.childName.setText(child.childName);
            // Each parent line is hidden when its name is empty and made visible again otherwise,
            // because a recycled holder may have hidden it for an earlier child.
            if (CheckUtil.isEmpty((CharSequence) child.fatherName)) {
                holder.fatherName.setVisibility(View.GONE);
            } else {
                holder.fatherName.setVisibility(View.VISIBLE);
                holder.fatherName.setText("爸爸 : " + child.fatherName);
            }
            if (CheckUtil.isEmpty((CharSequence) child.motherName)) {
                holder.motherName.setVisibility(View.GONE);
            } else {
                holder.motherName.setVisibility(View.VISIBLE);
                holder.motherName.setText("妈妈 : " + child.motherName);
            }

            // Only type 1 gets a listener that hands the child to adjustListener; other types show
            // their status name with clicking turned off.
            if (child.type == 1) {
                holder.adjustAction.setText(ClassNumber.ChildClassStaus.getStatusName(child.type));
                holder.adjustAction.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        adjustListener.onAdjust(child);
                    }
                });
            } else {
                holder.adjustAction.setText(ClassNumber.ChildClassStaus.getStatusName(child.type));
                holder.adjustAction.setClickable(false);
            }
        } else if (teacherRole) {
            CaptureImageLoader.displayImage(teacher.teacherPicture, holder.teacherPicture);

            holder.teacherName.setText(teacher.teacherName);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the list that the mode selects; a null list passed to setChildren gives 0 rows.
        if (!teacherMode) {
            return children == null ? 0 : children.size();
        }
        return teachers == null ? 0 : teachers.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View teacherContainer;
        TextView teacherName;
        ImageView teacherPicture;

        View childContainer;
        ImageView childPicture;
        TextView childName;
        TextView fatherName;
        TextView motherName;
        TextView adjustAction;

        /**
         * Looks up the views of both sections once per holder, even though a given adapter fills
         * only one of them.
         */
        public ViewHolder(View view) {
            super(view);
            childContainer = GlobalHolder.get(view, R.id.childContainer);
            childPicture = (ImageView) GlobalHolder.get(view, R.id.childPicture);
            childName = (TextView) GlobalHolder.get(view, R.id.childName);
            fatherName = (TextView) GlobalHolder.get(view, R.id.fatherName);
            motherName = (TextView) GlobalHolder.get(view, R.id.motherName);
            adjustAction = (TextView) GlobalHolder.get(view, R.id.adjustAction);

            teacherContainer = GlobalHolder.get(view, R.id.teacherContainer);
            teacherName = (TextView) GlobalHolder.get(view, R.id.teacherName);
            teacherPicture = (ImageView) GlobalHolder.get(view, R.id.teacherPicture);
        }
    }

    /**
     * Keeps the given list reference rather than a copy, then redraws all rows.
     */
    public final void setChildren(List<GraduatedClassChildResponse> children) {
        this.children = children;
        this.notifyDataSetChanged();
    }

    /**
     * Implemented by the owner to act on a child whose status label is tappable.
     */
    public interface AdjustActionListener {
        public void onAdjust(GraduatedClassChildResponse response);
    }
}
