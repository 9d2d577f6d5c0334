/*
 * Keeps stashed extras in a map from random UUID strings to bundle copies, and rewrites an intent
 * so it carries only one of those keys.
 */
package torvafen.android.libary.utils.intent;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import torvafen.android.libary.utils.intent.wrapper.WrapperUtils;

public class IntentBridgeDelegate {

    Map<String, Bundle> stashedBundles;

    IntentBridgeDelegate() {
        this.stashedBundles = new HashMap<>();
    }

    /**
     * Called by the restore methods once the values have been copied back, so each entry is used
     * once.
     */
    final void removeStashedBundle(@NonNull String key) {
        this.stashedBundles.remove(key);
    }

    /**
     * Null intents and intents with no or empty extras are left alone. Otherwise every original
     * extra is removed before the key is added, leaving the key as the only extra.
     */
    public final void stashIntentExtras(Intent intent) {
        if (intent != null) {
            Bundle stashedBundle = intent.getExtras();
            if (stashedBundle != null && !stashedBundle.isEmpty()) {
                Bundle copiedBundle = new Bundle(stashedBundle);
                WrapperUtils.wrapBitmaps(copiedBundle);
                String uniqueKey = UUID.randomUUID().toString();
                this.stashedBundles.put(uniqueKey, copiedBundle);
                for (String extra : stashedBundle.keySet()) {
                    intent.removeExtra(extra);
                }
                intent.putExtra("IntentBridgeDelegate_Static_Unique_Key", uniqueKey);
            }
        }
    }

}
