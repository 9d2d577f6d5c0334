/*
 * Decides whether each guide overlay should appear from a boolean kept under a per-type preference
 * key, defaulting to true, and shows it as a full-screen popup. showGuide loads the type's images
 * into the shared WindowsFloatView and builds the popup. It leaves paging to
 * PicAdvanceClickListener and cleanup to GuideDismissListener; after the last image the flag
 * becomes false. While the shared popup is non-null, no other guide opens.
 */
package torvafen.android.view.layout;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import torvafen.android.activity.R;
import torvafen.android.libary.utils.SharedPreferencesUtil;

/**
 * 悬浮窗效果显示管理
 */
public class WindowFloatManager {
	/** 悬浮窗类型 */
	public static enum FloatType {
		/** 家长考卷收藏 */
		EXAMINE_TOPIC,
		/** 家长考卷首页 */
		EXAMINE_FIRST,
		/** 娃娃秀展示 */
		BABYSHOW,
		/** 宝贝选择 */
		FAMILY_SWITCH_CHILD,
		/** 老师主页班级选择 */
		TEACHER_MAIN_SWITCH
	}

	/**
	 * Single instance; getInstance rebinds it to the latest Activity, so preferences and popups
	 * use that Activity.
	 */
	private static WindowFloatManager self;
	private Activity activity;

	private WindowFloatManager(Activity mActivity) {
		this.activity = mActivity;
	}

	/**
	 * Later calls return the first instance, now bound to the `Activity` passed in.
	 */
	public static WindowFloatManager getInstance(Activity mActivity) {
		if (self == null) {
			self = new WindowFloatManager(mActivity);
		} else {
			self.activity = mActivity;
		}
		return self;
	}

	/** 是否要显示*/
	public final boolean shouldShow(FloatType type) {
		String key = getPrefKey(type);
		// A missing key yields the true default, so each guide shows until it is marked done.
		Boolean shouldShow = (Boolean) SharedPreferencesUtil.getValue(activity, key, Boolean.valueOf(true));
		return shouldShow;
	}

	/** 不需要显示了*/
	public final void dismissGuide(FloatType type) {
		String key = getPrefKey(type);
		SharedPreferencesUtil.saveValue(activity, key, Boolean.valueOf(false));
	}

	/**显示对应引导图*/
	public final void showGuide(FloatType guideType, View mParentView) {
		if (WindowsFloatView.getInstance(activity).popupWindow != null) {
			return;
		}
		String key = getPrefKey(guideType);
		Boolean shouldShow = (Boolean) SharedPreferencesUtil.getValue(activity, key, Boolean.valueOf(true));
		if (shouldShow == null || !shouldShow) {
			return;
		}
		WindowsFloatView floatView = WindowsFloatView.getInstance(activity);
		int[] drawableIds = null;
		// Only EXAMINE_TOPIC and BABYSHOW have images. Other types leave drawableIds null, which
		// the check below turns into a caught, printed exception, so nothing opens.
		switch (guideType) {
		case EXAMINE_TOPIC: {
			// 家长考卷收藏
			drawableIds = new int[] { R.drawable.guide_examine_topic_function, R.drawable.guide_examine_topic };
		}
			break;

		case BABYSHOW: {
			// 娃娃秀展示
			drawableIds = new int[] { R.drawable.wawaxiu_detail_guide };
		}
			break;
		}
		floatView.pics = drawableIds;
		floatView.prefKey = key;

		try {
			if (floatView.pics == null || floatView.pics.length == 0) {
				throw new Exception("no pic datas");
			}
			if (floatView.activity != null) {
				floatView.picIndex = 0;
				floatView.contentView = floatView.activity.getLayoutInflater().inflate(R.layout.guide_popwindow, null);
				floatView.imageView = (ImageView) floatView.contentView.findViewById(R.id.mFunctionImg);
				floatView.imageView.setImageResource(floatView.pics[0]);
				// -1 by -1 is MATCH_PARENT in both directions, so the popup covers the window.
				floatView.popupWindow = new PopupWindow(floatView.contentView, -1, -1);
				floatView.popupWindow.setFocusable(true);
				// An ARGB colour with alpha 0x66, a partly transparent black behind the guide
				// image.
				ColorDrawable background = new ColorDrawable(0x66000000);
				floatView.popupWindow.setBackgroundDrawable(background);
				floatView.contentView.setOnClickListener(new PicAdvanceClickListener(floatView));
				floatView.popupWindow.setOnDismissListener(new GuideDismissListener(floatView));
				try {
					// 居中显示 (Gravity.CENTER)
					floatView.popupWindow.showAtLocation(mParentView, 17, 0, 0);
				} catch (Exception e) {
					// When the window cannot be shown, the popup reference is cleared, so the
					// early return above does not block later guides.
					Log.w("UI", "bad token", e);
					floatView.popupWindow = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * FAMILY_SWITCH_CHILD and TEACHER_MAIN_SWITCH have no case, so both keep the empty initial key
	 * and share one preference entry.
	 */
	private static String getPrefKey(FloatType guideType) {
		String prefKey = "";
		switch (guideType) {
		case EXAMINE_TOPIC: {
			// 家长考卷收藏
			prefKey = "examine_topic_guide";
		}
			break;
		case EXAMINE_FIRST: {
			prefKey = "examine_topic_first_guide";
		}
			break;
		case BABYSHOW: {
			// 娃娃秀展示
			prefKey = "wawaxiu_detail_guide";
		}
			break;
		}
		return prefKey;
	}
}
