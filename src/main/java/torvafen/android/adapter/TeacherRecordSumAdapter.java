/*
 * Builds one row per child entry, showing the avatar, the name and three record thumbnails, with a
 * quick-publish button and a whole-row click that opens that child's show page. Rows are recycled
 * through a ViewHolder kept in the view tag, so every bind rewrites every visible field. Entries
 * come from the items list that ExtendBaseAdapter holds. The publish screen receives that entire
 * list, not just the clicked row.
 */
package torvafen.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.hedone.model.WaWaShowChildPictureDTO;

import java.util.ArrayList;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.BabyShowHomePageActivity;
import torvafen.android.activity.child.PublishChildRecordActivityForTeacher;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.util.CaptureImageLoader;

public class TeacherRecordSumAdapter extends ExtendBaseAdapter<WaWaShowChildPictureDTO> {
	public TeacherRecordSumAdapter(Context context) {
        super(context);
    }

    /**
     * Calls this(context) first so that context and inflater exist before setItems runs
     * notifyDataSetChanged. A null list is stored as an empty list.
     */
    public TeacherRecordSumAdapter(Context context, java.util.List<WaWaShowChildPictureDTO> items) {
        this(context);
        setItems(items);
    }

    /**
     * A shared loader instance used only for the record thumbnails, at quarter-square size. The
     * avatar is loaded through CaptureImageLoader at half-square size.
     */
    public ImageHope imageLoader = ImageHope.getInstance();
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final WaWaShowChildPictureDTO item = getItemAt(position);
        ViewHolder viewHolder;
        // The layout is inflated and the child views are looked up only when no recycled view is
        // passed in. Later binds read the cached holder from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_teacher_record_sum, parent, false);
            viewHolder.childPictureView = (ImageView) convertView.findViewById(R.id.child_picture);
            viewHolder.childNameView = (TextView) convertView.findViewById(R.id.child_name);
            viewHolder.offlineNumberView = (TextView) convertView.findViewById(R.id.offline_number);
            viewHolder.publishButton = (ImageButton) convertView.findViewById(R.id.btn_quick_publish);
            viewHolder.recordPicture1 = (ImageView) convertView.findViewById(R.id.recordPic1);
            viewHolder.recordPicture2 = (ImageView) convertView.findViewById(R.id.recordPic2);
            viewHolder.recordPicture3 = (ImageView) convertView.findViewById(R.id.recordPic3);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //加载用户头像
        CaptureImageLoader.displayImage(ImageUtil.toSquareHalfUrl(item.childPicture), viewHolder.childPictureView);
        //加载用户姓名
        viewHolder.childNameView.setText(item.childName);
        //清空未读消息数量
        viewHolder.offlineNumberView.setText("");
        //加载照片
        viewHolder.recordPicture1.setBackgroundColor(Color.WHITE);
        viewHolder.recordPicture2.setBackgroundColor(Color.WHITE);
        viewHolder.recordPicture3.setBackgroundColor(Color.WHITE);

        // A null or empty pictures list puts the logo placeholder in all three slots. The white
        // backgrounds set above are reapplied on every bind because the row may be recycled.
        if(CheckUtil.isEmpty(item.pictures)){
        	viewHolder.recordPicture1.setImageResource(R.drawable.logo_light);
            viewHolder.recordPicture2.setImageResource(R.drawable.logo_light);
            viewHolder.recordPicture3.setImageResource(R.drawable.logo_light);
        }else{
            // Fills exactly three slots. An index at or past the list size yields null, and
            // loadPicture turns null into the placeholder. For example, with two pictures slots 1
            // and 2 get quarter-size images and slot 3 gets the logo.
            for (int i = 0; i < 3; i++) {
                String picture = i < item.pictures.size() ? item.pictures.get(i) : null;
                if (i == 0) {
                    loadPicture(picture, viewHolder.recordPicture1);
                } else if (i == 1) {
                    loadPicture(picture, viewHolder.recordPicture2);
                } else if (i == 2) {
                    loadPicture(picture, viewHolder.recordPicture3);
                }else{
                	break;
                }
            }
        }
        //快速发布点击
        viewHolder.publishButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// item is the final local captured for this bind, so the click uses the child
				// bound to this row at that time. The whole items list is passed to the publish
				// screen along with 0.
				long childId = item.childId;
				PublishChildRecordActivityForTeacher.start(context, childId, (ArrayList<WaWaShowChildPictureDTO>)items, 0);
			}
		});
        // Clicking anywhere on the row opens the child's show home page with this item's id and
        // name.
        convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				BabyShowHomePageActivity.start(context, item.childId, item.childName);
			}
		});

        return convertView;
    }

    /**
     * 加载图片
     */
    private void loadPicture(String picture, ImageView view) {
        // A non-null picture is loaded through the shared loader after conversion to a
        // quarter-square URL. A null picture shows the logo placeholder.
        if (picture != null) {
            imageLoader.display(ImageUtil.toSquareQuarterUrl(picture), view);
        } else {
            view.setImageResource(R.drawable.logo_light);
        }
    }

    private static final class ViewHolder {
        ImageView childPictureView;        //宝宝头像
        TextView childNameView;            //宝宝姓名
        TextView offlineNumberView;            //未读消息数量
        ImageButton publishButton;            //快速发布按钮
        ImageView recordPicture1;            //记录图片1
        ImageView recordPicture2;            //记录图片2
        ImageView recordPicture3;            //记录图片3

        private ViewHolder() {
        }
    }
}
