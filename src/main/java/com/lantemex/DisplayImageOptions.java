package com.lantemex;

/**
 * The drawables shown while an image loads, for an empty address and when loading fails.
 */
public class DisplayImageOptions {
    public final int placeholderRes;
    public final int emptyRes;
    public final int errorRes;

    DisplayImageOptions(Builder builder) {
        placeholderRes = builder.placeholderRes;
        emptyRes = builder.emptyRes;
        errorRes = builder.errorRes;
    }

    public static class Builder {
        public int placeholderRes;
        public int emptyRes;
        public int errorRes;

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
