package torvafen.android.util.video;

/**
 * Whether the player is shown inline or in full screen.
 */
public enum PlayScreenState {
    NORMAL,
    FULL_SCREEN
}
