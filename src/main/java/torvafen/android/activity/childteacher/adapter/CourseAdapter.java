package torvafen.android.activity.childteacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import torvafen.android.activity.R;
import torvafen.android.activity.childteacher.ChildTeacherTrainInfoActivity_;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.db.po.childteacher.TrainCompanyCourse;
import torvafen.android.libary.types.Uris;

/** A company's other trainings; a row opens that training's page, as the train list's rows do. */
public class CourseAdapter extends ExtendBaseAdapter<TrainCompanyCourse> {

    public CourseAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_train_course, parent, false);
        }
        final TrainCompanyCourse course = getItemAt(position);
        ((TextView) GlobalHolder.get(convertView, R.id.mCourseName)).setText(course.trainName);
        ((TextView) GlobalHolder.get(convertView, R.id.mCourseTime)).setText(course.trainDate);
        ((TextView) GlobalHolder.get(convertView, R.id.mCoursePrice)).setText(course.priceDesp);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChildTeacherTrainInfoActivity_.intent(context).extra("EXTRA_KEY_URL", Uris.buildTrainUrl(course.id).toString())
                        .extra("mDataId", course.id).start();
            }
        });
        return convertView;
    }
}
