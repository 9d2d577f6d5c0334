package torvafen.android.libary.utils;

/**
 * The one state object the share screens hold while the app runs.
 */
public class SharedState {
    private static final SharedState instance = new SharedState();

    public static SharedState get() {
        return instance;
    }
}
