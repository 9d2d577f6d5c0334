package torvafen.android.view;

/**
 * Has no fields or methods; it serves only as a type.
 */
public class LineType {
}
