/*
 * Binds a list of LiveCastDTO broadcasts to rows that show the title, the formatted start time and
 * a status tag, and sends taps to the push screen, the player or a detail screen. getView looks up
 * the three TextViews through GlobalHolder and styles the row in two passes. The first pass goes
 * by status alone. The second overrides colours and text when the row's userId equals the
 * logged-in user id from LoginResultDAO. The click listener repeats that user-id comparison when
 * the tap happens, so the same row can route differently for the host and for a viewer.
 */
package torvafen.android.activity.classgroup.livevideo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvafen.hedone.model.LiveCastDTO;

import torvafen.android.activity.R;
import torvafen.android.activity.classgroup.livevideo.AppointLiveDetailActivity;
import torvafen.android.activity.classgroup.livevideo.LiveStreamingPlayActivity;
import torvafen.android.activity.classgroup.livevideo.LiveStreamingPushActivity;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.libary.utils.DateUtil;

/**
 * 预约直播
 */
public class AppointmentLiveAdapter extends ExtendBaseAdapter<LiveCastDTO> {

    public AppointmentLiveAdapter(Context context) {
        super(context);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row is inflated with a null parent, so the item layout's root layout params are not
        // applied. Because recycled rows keep the previous binding's colours, background and text,
        // each status branch from 1 to 5 sets everything it uses.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.adapter_appointment_live_item, null);
        }
        TextView timeView = GlobalHolder.get(convertView, R.id.appointment_item_time);
        TextView contentView = GlobalHolder.get(convertView, R.id.appointment_item_name);
        TextView statusView = GlobalHolder.get(convertView, R.id.appointment_item_status);

        final LiveCastDTO dto = items.get(position);
        contentView.setText(dto.title);
        timeView.setText(DateUtil.formatDateTime(dto.fromTime));
        // Status 1, 2 and 5 get black_65 text on the gray tag. Status 3 and 4 get main_color title
        // and time with white text on the red tag. The label for status 1 also depends on whether
        // the current user owns the broadcast.
        if(dto.status == 1){
            if (dto.userId == LoginResultDAO.getSqlManager().getUserId()){
                statusView.setText("等待直播");
            }else {
                statusView.setText("直播详情");
            }
            timeView.setTextColor(context.getResources().getColor(R.color.black_65));
            contentView.setTextColor(context.getResources().getColor(R.color.black_65));
            statusView.setTextColor(context.getResources().getColor(R.color.black_65));
            statusView.setBackgroundResource(R.drawable.shape_rect_gary_tag_normal);
        }else if(dto.status == 2){
            statusView.setText("正在直播");
            timeView.setTextColor(context.getResources().getColor(R.color.black_65));
            contentView.setTextColor(context.getResources().getColor(R.color.black_65));
            statusView.setTextColor(context.getResources().getColor(R.color.black_65));
            statusView.setBackgroundResource(R.drawable.shape_rect_gary_tag_normal);
        }else if(dto.status == 3){
            timeView.setTextColor(context.getResources().getColor(R.color.main_color));
            contentView.setTextColor(context.getResources().getColor(R.color.main_color));
            statusView.setTextColor(context.getResources().getColor(R.color.white));
            statusView.setBackgroundResource(R.drawable.shape_rect_red_tag_normal);
            statusView.setText("开始直播");
        }else if(dto.status == 4){
            timeView.setTextColor(context.getResources().getColor(R.color.main_color));
            contentView.setTextColor(context.getResources().getColor(R.color.main_color));
            statusView.setTextColor(context.getResources().getColor(R.color.white));
            statusView.setBackgroundResource(R.drawable.shape_rect_red_tag_normal);
            statusView.setText("恢复直播");
        }else if(dto.status == 5){
            timeView.setTextColor(context.getResources().getColor(R.color.black_65));
            contentView.setTextColor(context.getResources().getColor(R.color.black_65));
            statusView.setTextColor(context.getResources().getColor(R.color.black_65));
            statusView.setBackgroundResource(R.drawable.shape_rect_gary_tag_normal);
            statusView.setText("直播异常");
        }
        // Second pass for the host's own broadcasts. Title and time always switch to main_color
        // and only the status text colour is redone; the tag background from the first pass stays.
        // Example: the host's status 1 row ends with a main_color title and time and a black_65
        // "等待直播" on the gray tag.
        if (dto.userId == LoginResultDAO.getSqlManager().getUserId()){
            timeView.setTextColor(context.getResources().getColor(R.color.main_color));
            contentView.setTextColor(context.getResources().getColor(R.color.main_color));
            if (dto.status == 1){
                statusView.setText("等待直播");
                statusView.setTextColor(context.getResources().getColor(R.color.black_65));
            } else if(dto.status == 2){
                statusView.setText("正在直播");
                statusView.setTextColor(context.getResources().getColor(R.color.black_65));
            }else if(dto.status == 3){
                statusView.setTextColor(context.getResources().getColor(R.color.white));
                statusView.setText("开始直播");
            }else if(dto.status == 4){
                statusView.setTextColor(context.getResources().getColor(R.color.white));
                statusView.setText("恢复直播");
            }else if(dto.status == 5){
                statusView.setTextColor(context.getResources().getColor(R.color.black_65));
                statusView.setText("直播异常");
            }
        }
        // A new listener is attached on every bind and captures this row's final dto, so a
        // recycled view always opens the item it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dto.userId == LoginResultDAO.getSqlManager().getUserId()){//用户是主播
                    // The host goes to LiveStreamingPushActivity for status 3, 4 or 5. For status
                    // 1 or 2 the host gets the detail activity, keyed by the "mCastLiveID" extra.
                    if (dto.status == 3 || dto.status == 4 || dto.status == 5){//去直播
                        LiveStreamingPushActivity.start(context, dto.id);
                    }else {
                        Intent intent = new Intent(context, AppointLiveDetailActivity.class);
                        intent.putExtra("mCastLiveID", dto.id);
                        context.startActivity(intent);//直播详情
                    }
                }else {
                    // For a non-host, only status 2 opens the player. Every other status,
                    // including 3 to 5, opens the same detail screen.
                    if (dto.status == 2){//状态是正在直播，去观看
                        LiveStreamingPlayActivity.launch(context, dto.id);
                    }else {//直播详情
                        Intent intent = new Intent(context, AppointLiveDetailActivity.class);
                        intent.putExtra("mCastLiveID", dto.id);
                        context.startActivity(intent);
                    }
                }
            }
        });
        return convertView;
    }
}
