package torvafen.android.parent;

/**
 * Holds the app's custom permission names; none are declared here.
 */
public final class Manifest {
	public static final class permission {
	}
}
