package torvafen.android.activity.classgroup.livevideo.comp;

/**
 * Push settings for the camera preview sizes live streaming accepts: frame rate and video bitrate
 * (kbps) per width x height.
 */
public final class ResolutionMapping {
    private static final ResolutionMapping[] MAPPINGS = {
            new ResolutionMapping(640, 480, 20, 600),
            new ResolutionMapping(640, 360, 20, 500),
            new ResolutionMapping(352, 288, 15, 300),
            new ResolutionMapping(320, 240, 15, 250)
    };

    public final int width;
    public final int height;
    public final int fps;
    public final int bitrate;

    private ResolutionMapping(int width, int height, int fps, int bitrate) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.bitrate = bitrate;
    }

    /** The mapping for this exact size, or null when the size is not supported. */
    public static ResolutionMapping find(int width, int height) {
        for (ResolutionMapping mapping : MAPPINGS) {
            if (mapping.width == width && mapping.height == height) {
                return mapping;
            }
        }
        return null;
    }
}
