/*
 * Holds one process-wide index string and reports whether it equals "POSITION_MESSAGE"; an unset
 * (null) index reports false.
 */
package torvafen.android.util;

public class MainIndexKeeper {

	private static String index;

	public static void setIndex(String index) {
		MainIndexKeeper.index = index;
	}

	public static boolean isPositionMessage() {
		if (index == null) {
			return false;
		}
		return "POSITION_MESSAGE".equals(index);
	}
}
