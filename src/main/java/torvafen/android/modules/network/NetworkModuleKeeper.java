/*
 * Holds one process-wide list of network callbacks and hands each dispatched NetworkState to them
 * in registration order.
 */
package torvafen.android.modules.network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import torvafen.android.libary.types.NetworkState;

public class NetworkModuleKeeper {

	/**
	 * volatile lets the double-checked creation in getInstance publish a fully built instance.
	 */
	private volatile static NetworkModuleKeeper instance;

	private NetworkModuleKeeper() {
	}

	public static NetworkModuleKeeper getInstance() {

		if (instance == null) {
			synchronized (NetworkModuleKeeper.class) {
				if (instance == null) {
					instance = new NetworkModuleKeeper();
				}
			}
		}

		return instance;
	}

	/**
	 * 注册网络变化通知
	 */
	public final void register(NetChangedCallback callback) {
		callbacks.add(callback);
	}

	/**
	 * 分发网络变化通知
	 */
	public final void dispatch(NetworkState networkState) {
		for (NetChangedCallback callback : callbacks) {
			callback.onNetworkChanged(networkState);
		}
	}

	/**
	 * Copy-on-write, so dispatch iterates a snapshot while callbacks register or, as
	 * NetworkModule.onDestroy does, remove themselves.
	 */
	protected List<NetChangedCallback> callbacks = new CopyOnWriteArrayList<NetChangedCallback>();
}
