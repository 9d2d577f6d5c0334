/*
 * Static helpers for the reading screens: ready-made view animations, a loading drawable, and the
 * option list for a comment action menu. The methods share no state, and each call builds new
 * objects.
 */
package torvafen.android.reading;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import java.util.LinkedList;

import torvafen.android.activity.R;
import torvafen.android.libary.view.SelectModel;
import torvafen.android.libary.view.dialog.SelectDialog;

public class ReadPlanUtils {

    /**
     * 创建默认的动画效果
     */
    public static Animation createDefaultAnimation() {
        return createFadeInAnimation();
    }

    /**
     * 创建渐入动画
     */
    public static Animation createFadeInAnimation() {
        // Fades from fully transparent to opaque over 500 ms; fill before and after hold the first
        // and last alpha outside the run.
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setFillBefore(true);
        return animation;
    }

    /**
     * 评论等相关操作
     */
    public static LinkedList<SelectModel> buildSelectModels(long start, boolean canDelete, boolean isOwner) {
        LinkedList<SelectModel> list = new LinkedList<SelectModel>();
        if (canDelete) {
            SelectModel delete = new SelectModel();
            delete.name = "删除";
            delete.startTime = start;
            delete.type = SelectDialog.SelectEnum.DELETE_COMMENT.code;

            list.add(delete);
        } else {
            SelectModel reportReply = new SelectModel();
            reportReply.name = "举报";
            reportReply.startTime = start;
            reportReply.type = SelectDialog.SelectEnum.REPORT_REPLY.code;
            list.add(reportReply);

            if (isOwner) {
                SelectModel spam = new SelectModel();
                spam.name = "审核";
                spam.type = SelectDialog.SelectEnum.ADMIN.code;
                spam.startTime = start;
                list.add(spam);
            }
        }

        SelectModel cancel = new SelectModel();
        cancel.name = "取消";
        cancel.type = SelectDialog.SelectEnum.CANCEL.code;
        list.add(cancel);

        return list;
    }

    public static AnimationDrawable loadLoadingDrawable(Context context) {
        // The cast requires the resource to be an animation list, otherwise it fails at run time.
        return (AnimationDrawable) context.getResources().getDrawable(R.drawable.anim_play_question);
    }

    /**
     * 获取一个平移缩放动画
     */
    public static AnimationSet createSlideScaleAnimation(final ImageView view, float startX, float startY, long startOffset) {
        // false lets each child animation keep its own interpolator instead of sharing the set's.
        AnimationSet as = new AnimationSet(false);
        TranslateAnimation tlAnimation = new TranslateAnimation(startX, view.getRight(), -startY, view.getTop());
        ScaleAnimation sAnimation = new ScaleAnimation(0.0f, 1.5f, 0.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        sAnimation.setDuration(500);
        as.addAnimation(sAnimation);
        as.addAnimation(tlAnimation);

        tlAnimation.setDuration(500);
        tlAnimation.setFillAfter(false);
        tlAnimation.isFillEnabled();
        tlAnimation.setZAdjustment(Animation.ZORDER_NORMAL);
        tlAnimation.setDetachWallpaper(true);
        tlAnimation.setRepeatMode(Animation.RESTART);
        // Only the slide is delayed by startOffset; the scale has no offset and starts at once.
        tlAnimation.setStartOffset(startOffset);
        tlAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }
        });
        return as;
    }
}
