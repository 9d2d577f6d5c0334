package torvafen.android.libary.utils.config;

import android.content.Context;

/** Makes the display config a screen fills in and hands to its adapters. */
public class ConfigFactory {

    public static class Config {
        public String value;
    }

    public static Config create(Context context) {
        return new Config();
    }
}
