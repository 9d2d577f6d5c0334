/*
 * Callback interface with one no-argument method, onSyncFinished.
 */
package torvafen.android.modules.business;

public interface SyncDataCallback
{
    void onSyncFinished();
}
