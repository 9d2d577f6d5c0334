/*
 * Serialises requests per URI. While a request for a URI is executing, further begin calls only
 * mark it pending, and endRequest then fires the callback once more. Status is keyed by the URI's
 * string form. Both public methods are synchronized on the class, so callbacks run while that lock
 * is held.
 */
package torvafen.android.modules.comps;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import torvafen.android.libary.utils.http.request.HttpRequest;
import torvafen.android.libary.utils.upgrade.VersionUtil;

public class SyncRequestMaster
{
    public interface Callback
    {
        void onReady();
    }

    private static Map<String, KeeperStatus> keeperStatuses = new ConcurrentHashMap<String, KeeperStatus>();

    public static synchronized void beginRequest(HttpRequest req, Callback callback)
    {
        // Example: begin(A) runs onReady, and a second begin(A) before end(A) only sets pending.
        // end(A) then calls onReady once, however many begins were collapsed.
        KeeperStatus keeperStatus = getStatus(req, false);
        if (keeperStatus.executing)
        {
            // 等待执行中
            logTrack("executing, wait next: " + req.uri.toString());
            keeperStatus.pending = true;
        }
        else
        {
            // 立即执行
            keeperStatus.executing = true;
            keeperStatus.pending = false;
            callback.onReady();
        }
    }

    public static synchronized void endRequest(HttpRequest req, Callback callback)
    {
        // Passing remove=true drops the entry, so the next beginRequest for this URI starts from a
        // fresh idle status.
        KeeperStatus keeperStatus = getStatus(req, true);
        keeperStatus.executing = false;
        if (keeperStatus.pending)
        {
            // 补发请求
            logTrack("end exec again: " + req.uri.toString());
            keeperStatus.pending = false;
            callback.onReady();
        }
    }

    private static void logTrack(String tag)
    {
        if (VersionUtil.isTestEnv())
        {
            Log.w("track_keeper", tag);
        }
    }

    private static KeeperStatus getStatus(HttpRequest req, boolean remove)
    {
        // String.valueOf gives "null" for a null URI, so all such requests share one key.
        String key = String.valueOf(req.uri);
        if (!keeperStatuses.containsKey(key))
        {
            KeeperStatus status = new KeeperStatus();
            keeperStatuses.put(key, status);
        }
        KeeperStatus status = keeperStatuses.get(key);
        if (remove)
        {
            keeperStatuses.remove(key);
        }
        return status;
    }

    private static class KeeperStatus
    {
        volatile boolean executing = false;

        volatile boolean pending = false;
    }
}
