package torvafen.android.model;

/**
 * Attach type of a topic or show: attachType 1 is a video.
 */
public enum AttachTypeForTopic implements IBaseEnum<String, Integer> {
    VIDEO(1);

    private AttachTypeForTopic(int value) {
        this.value = value;
    }

    @Override
    public final String getKey() {
        return null;
    }

    private int value;

    @Override
    public final Integer getValue() {
        return value;
    }
}
