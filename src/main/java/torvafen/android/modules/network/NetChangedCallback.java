/*
 * Receives each NetworkState that NetworkModuleKeeper dispatches on a connectivity change.
 */
package torvafen.android.modules.network;

import torvafen.android.libary.types.NetworkState;

public interface NetChangedCallback {
	public void onNetworkChanged(NetworkState networkState);
}
