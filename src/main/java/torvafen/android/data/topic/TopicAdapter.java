package torvafen.android.data.topic;

import android.content.Context;

import torvafen.android.libary.utils.config.ConfigFactory;

/** Carries the display config of a topic screen to what it shows. */
public class TopicAdapter {
    final Context context;
    ConfigFactory.Config config;

    public TopicAdapter(Context context) {
        this.context = context;
    }

    public final void setConfig(ConfigFactory.Config config) {
        this.config = config;
    }
}
