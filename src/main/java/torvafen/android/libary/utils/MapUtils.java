/*
 * Declares an empty utility class with no fields or methods.
 */
package torvafen.android.libary.utils;

public class MapUtils {

}
