package torvafen.android.modules.media;

/**
 * The parts of one MediaPlayModel, played in this order: preUrl, contentUrl, sufUrl.
 */
public enum PlayingType {
    PREFIX, CONTENT, SUFFIX;

    /** The part after this one, or null after the suffix. */
    public PlayingType next() {
        return ordinal() + 1 < values().length ? values()[ordinal() + 1] : null;
    }
}
