/*
 * Fills a grid with cloud pictures and videos. Each cell shows a thumbnail, plus a video overlay
 * with its time for video items. A tap opens either a player or a full-screen picture preview.
 */
package torvafen.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantemex.ImageHope;

import java.util.ArrayList;

import torvafen.android.activity.R;
import torvafen.android.activity.classgroup.SaveLocalPhotoSwapActivity;
import torvafen.android.activity.common.BasePhotoSwapActivity;
import torvafen.android.activity.setting.VideoPlayActivity;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.model.CloudDetailPicModel;

public class CloudPicAndVideoAdapter extends ExtendBaseAdapter<CloudDetailPicModel> {

    public CloudPicAndVideoAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView == null ){
            convertView = inflater.inflate(R.layout.adapter_cloud_detail_pic_view, null);
        }
        ImageView mImageView = (ImageView) GlobalHolder.get(convertView, R.id.mItemCloudVideoIcon);
        RelativeLayout mRelativeLayout = (RelativeLayout) GlobalHolder.get(convertView, R.id.mItemCloudVideoLay);
        TextView mTextView = (TextView) GlobalHolder.get(convertView, R.id.mItemCloudVideoInfoTime);
        final CloudDetailPicModel model = items.get(position);
        // The image view's tag remembers the last picture URL loaded into it, so the thumbnail is
        // reloaded only when a recycled cell shows a different picture.
        if(mImageView.getTag() == null || !model.picture.equals(mImageView.getTag())){
            ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(model.picture), mImageView);
            mImageView.setTag(model.picture);
        }
        // The overlay is set on every bind, so recycled cells never keep a stale video marker.
        ViewUtil.setVisible(mRelativeLayout, model.isVideo);
        mTextView.setText(model.time);
        convertView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Video items go straight to the player and skip the preview.
                if(model.isVideo){
                    VideoPlayActivity.start(context, model.videoPath);
                    return;
                }
                if(!CheckUtil.isEmpty(items)){
                    // The preview gets every item's picture in list order, videos included, so the
                    // captured position lines up. With [picture A, video B, picture C], tapping C
                    // opens a preview of A, B's picture and C, starting at index 2.
                    ArrayList<String> pictrues = new ArrayList<String>();
                    for(CloudDetailPicModel mCloudDetailPicModel : items){
                        pictrues.add(mCloudDetailPicModel.picture);
                    }
                    BasePhotoSwapActivity.startPreview(context, SaveLocalPhotoSwapActivity.class, BasePhotoSwapActivity.toPreviewModels(pictrues), position);
                }
            }
        });
        return convertView;
    }

}
