/*
 * Groups shared constants: layout codes for list items, a second small set of marker values,
 * platform codes, an SDK ad code, and the bracketed prefix strings shown for failed, mentioned and
 * draft messages.
 */
package torvafen.android.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DataType {
	public static final int NONE = 1;
	public static final int ONE_PIC_BOTTOM = 2;
	public static final int ONE_PIC_RIGHT = 3;
	public static final int THREE_PIC = 4;
	public static final int MULTI_PIC = 5;
	public static final int TITLE_CONTENT = 6;
	public static final int VIDEO = 7;
	public static final int PIC_LEFT_LST = 10;//图片列表
	public static final int PIC_GRID = 11;//九宫格
	public static final int PIC_MARQUEE = 12;//跑马灯
	/**
	 * TITLE, EMPTY and SOLID reuse the numbers 1 to 3 that NONE and the ONE_PIC constants also
	 * use, so a bare value alone doesn't tell which set it comes from.
	 */
	public static final int TITLE = 1;
	public static final int SOLID = 3;
	public static final int EMPTY = 2;

	/**
	 * Numeric platform codes; OS_TYPE is the matching string name for Android.
	 */
	public static final int ANDROID = 1;
	public static final int IOS = 2;
	public static final String OS_TYPE = "ANDROID";

	@Retention(RetentionPolicy.SOURCE)
	public @interface BookTabStarType {
	}

	@Retention(RetentionPolicy.SOURCE)
	public @interface OSType {
	}

	@Retention(RetentionPolicy.SOURCE)
	public @interface MessageStringType {
	}

	public static final int SDK_AD = 100;

	/**
	 * Codes paired with the strings below: 1 with the send-failed label, 2 with the
	 * someone-mentioned-me label.
	 */
	public static final int FAILURE_MESSAGE = 1;
	public static final int MENTIONED_MESSAGE = 2;
	public static final String FAILURE_MESSAGE_STR = "[发送失败]";
	public static final String MENTIONED_MESSAGE_STR = "[有人@我]";
	public static final String DRAFT_MESSAGE_STR = "[草稿]";

	public static void main(String[] aa) {
	}

}
