/*
 * Picture card for a reading plan entry: it shows the DTO's picture through a width-quarter-height
 * URL and opens the DTO's route when either the picture or the play icon is tapped.
 */
package torvafen.android.reading.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lantemex.ImageHope;
import com.torvafen.hedone.model.ReadPlanShowDTO;

import torvafen.android.activity.R;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.util.NativeUrlParser;

/**
 * 阅读计划图片视图
 */
public class ReadPlanPicView extends LinearLayout{

    public ReadPlanPicView(final Context context, final ReadPlanShowDTO dto) {
        super(context);
        View view = inflate(context, R.layout.view_readplan_picture, this);

        ImageView picture = (ImageView) view.findViewById(R.id.picture);
        ImageView playIcon = (ImageView) view.findViewById(R.id.playicon);

        ImageHope.getInstance().display(ImageUtil.toWidthQuarterHeightUrl(dto.pictures), picture);

        // The play icon's visibility depends on whether attayType equals 1, which is passed to
        // ViewUtil.setInvisible.
        ViewUtil.setInvisible(playIcon, dto.attayType == 1);
        picture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both listeners use the constructor's context, so the route opens from the
                // context this view was created with.
                NativeUrlParser.handleUrl(context, dto.route, null);
            }
        });
        playIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NativeUrlParser.handleUrl(context, dto.route, null);
            }
        });
    }
}
