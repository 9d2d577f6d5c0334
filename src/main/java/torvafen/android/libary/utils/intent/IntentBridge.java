/*
 * Moves the extras of intents, results and fragment arguments into the static delegate's in-memory
 * map, so that only a random UUID key travels with them. Bitmap values are wrapped before they are
 * stored. The receiving side must call restoreIntentExtras or restoreBundleExtras in the same
 * process, because the map exists only in memory. Each restore unwraps the bitmaps, copies the
 * values back and drops the map entry.
 */
package torvafen.android.libary.utils.intent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import java.util.UUID;

import torvafen.android.libary.utils.intent.wrapper.WrapperUtils;

public class IntentBridge {

    private static final IntentBridgeDelegate delegate;

    static {
        delegate = new IntentBridgeDelegate();
    }

    private IntentBridge() {
        // no-op
    }

    public static void startActivityWithBridge(@NonNull Context context, @NonNull Intent intent) {
        delegate.stashIntentExtras(intent);
        context.startActivity(intent);
    }

    public static void startActivityForResultWithBridge(@NonNull Activity activity, @NonNull Intent intent, int requestCode) {
        delegate.stashIntentExtras(intent);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Does nothing for a null intent, an intent without the key, or a key with no map entry; in
     * that last case the key extra stays. After a restore the key is gone, so a second call leaves
     * the extras as they are.
     */
    public static void restoreIntentExtras(@Nullable Intent intent) {
        if (intent != null) {
            if (intent != null) {
                String uniqueKey = intent.getStringExtra("IntentBridgeDelegate_Static_Unique_Key");
                if (uniqueKey != null) {
                    Bundle stashedBundle = delegate.stashedBundles.get(uniqueKey);
                    if (stashedBundle != null && !stashedBundle.isEmpty()) {
                        WrapperUtils.unwrapBitmaps(stashedBundle);
                        intent.putExtras(stashedBundle);
                        intent.removeExtra("IntentBridgeDelegate_Static_Unique_Key");
                        delegate.removeStashedBundle(uniqueKey);
                    }
                }
            }
        }
    }

    public static void setResultWithBridge(@NonNull Activity activity, int resultCode, @NonNull Intent data) {
        delegate.stashIntentExtras(data);
        activity.setResult(resultCode, data);
    }

    /**
     * This mutates the caller's bundle in place, so it ends up holding only the key. Null or empty
     * arguments reach the fragment unchanged.
     */
    public static void setFragmentArgumentsWithBridge(Fragment fragment, @Nullable Bundle arguments) {
        if (arguments != null && !arguments.isEmpty()) {
            // The copy keeps the values alive in the map after arguments.clear() below.
            Bundle copiedFragmentBundle = new Bundle(arguments);
            WrapperUtils.wrapBitmaps(copiedFragmentBundle);
            String uniqueKey = UUID.randomUUID().toString();
            delegate.stashedBundles.put(uniqueKey, copiedFragmentBundle);
            arguments.clear();
            arguments.putString("IntentBridgeDelegate_Static_Unique_Key", uniqueKey);
        }
        fragment.setArguments(arguments);
    }

    /**
     * Counterpart of setFragmentArgumentsWithBridge for the fragment's argument bundle: it fills
     * that same Bundle in place and removes the key, with the same no-op cases as
     * restoreIntentExtras.
     */
    public static void restoreBundleExtras(@Nullable Bundle bundle) {
        if (bundle != null) {
            if (bundle != null) {
                String uniqueKey = bundle.getString("IntentBridgeDelegate_Static_Unique_Key");
                if (uniqueKey != null) {
                    Bundle stashedBundle = delegate.stashedBundles.get(uniqueKey);
                    if (stashedBundle != null && !stashedBundle.isEmpty()) {
                        WrapperUtils.unwrapBitmaps(stashedBundle);
                        bundle.putAll(stashedBundle);
                        bundle.remove("IntentBridgeDelegate_Static_Unique_Key");
                        delegate.removeStashedBundle(uniqueKey);
                    }
                }
            }
        }
    }
}
