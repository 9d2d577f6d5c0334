/*
 * Declares an empty class with no fields or methods.
 */
package torvafen.android.libary.utils.log;

public class LogTag {
}
