package torvafen.android.activity.childteacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import torvafen.android.activity.R;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.db.po.childteacher.TeacherTrainReplyResponse;
import torvafen.android.libary.utils.DateUtil;

/** The comments under a training: writer, stars, text and time. */
public class ReplyAdapter extends ExtendBaseAdapter<TeacherTrainReplyResponse> {

    public ReplyAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_train_reply, parent, false);
        }
        TeacherTrainReplyResponse reply = getItemAt(position);
        ((TextView) GlobalHolder.get(convertView, R.id.mTrainReplyName)).setText(reply.senderName);
        ((TextView) GlobalHolder.get(convertView, R.id.mTrainReplyScore)).setText(reply.score + "/5");
        ((TextView) GlobalHolder.get(convertView, R.id.mTrainReplyContent)).setText(reply.content);
        ((TextView) GlobalHolder.get(convertView, R.id.mTrainReplyTime)).setText(DateUtil.formatDateTime(reply.createTime));
        return convertView;
    }
}
