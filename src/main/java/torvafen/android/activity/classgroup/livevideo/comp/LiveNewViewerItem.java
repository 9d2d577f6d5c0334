/*
 * Inflates the row that announces a newly joined viewer and fills it with the viewer's avatar and
 * name followed by 来了. A null viewer leaves the layout unfilled.
 */
package torvafen.android.activity.classgroup.livevideo.comp;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvafen.hedone.model.LiveCastJoinViewersDTO;

import torvafen.android.activity.R;
import torvafen.android.util.CaptureImageLoader;

/*
* 新用户进入显示
*
* */
public class LiveNewViewerItem extends LinearLayout {

    public LiveNewViewerItem(Context context, LiveCastJoinViewersDTO viewer) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_live_new_viewer, this);
        if (viewer != null) {
            ImageView viewerPicture = (ImageView) findViewById(R.id.mViewerPicture);
            TextView viewerName = (TextView) findViewById(R.id.mViewerName);
            CaptureImageLoader.displayHeadImage(viewer.picture, viewerPicture);
            // A null userName shows up as "null来了", because string concatenation turns null into
            // the text "null".
            viewerName.setText(viewer.userName + "来了");
        }
    }
}
