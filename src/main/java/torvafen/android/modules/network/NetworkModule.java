/*
 * Tracks the device's network state as a module and tells the other modules in its container when
 * it changes. Connectivity broadcasts are resolved into a NetworkState and fanned out through
 * NetworkModuleKeeper to each registered callback, this module included. A task posted at
 * construction resolves the first state without an intent. onNetworkChanged keeps the last state
 * and broadcasts NW_CHANGED only when the new one differs.
 */
package torvafen.android.modules.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.NetworkState;
import torvafen.android.libary.utils.network.Networks;
import torvafen.android.module.base.IModule;
import torvafen.android.module.base.IModuleContainer;
import torvafen.android.module.base.ModuleTag;
import torvafen.android.service.AppService;

public class NetworkModule implements IModule, NetChangedCallback {

	/**
	 * Last state broadcast; it stays null until the first resolution, which is how networkInitTask
	 * tells whether a broadcast already arrived.
	 */
	private volatile NetworkState networkState = null;
	private Object lock = new Object();

	public NetworkModule() {
		NetworkModuleKeeper.getInstance().register(this);
		// context is already set here, because instance initializers, including the block at the
		// end of the class, run before the constructor body.
		context.registerReceiver(netChangedReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		// new Handler() binds to the constructing thread's looper, so the first resolution runs
		// later on that thread.
		new Handler().post(networkInitTask);
	}

	@Override
	public final ModuleTag getTag() {
		return ModuleTag.NETWORK_MODULE;
	}

	@Override
	public final void onMessage(ModuleTag sender, Message message) {

	}

	@Override
	public final void onDestroy() {
		NetworkModuleKeeper.getInstance().callbacks.remove(this);
		context.unregisterReceiver(netChangedReceiver);
	}

	@Override
	public final void setContainer(IModuleContainer container) {
		this.container = container;
	}

	@Override
	public final void onNetworkChanged(NetworkState state) {
		Log.i("UI", state.getType() + state.getIpAddr());
		// Example: two broadcasts with equal states in a row produce one NW_CHANGED message.
		// setContainer must have been called before a new state arrives.
		if (networkState == null || !networkState.equals(state)) {
			networkState = state;

			Message message = Message.obtain();
			message.obj = networkState;
			message.what = Msg.NETWORK.NW_CHANGED;
			container.broadcastMessage(ModuleTag.NETWORK_MODULE, message);
		}
	}

	private IModuleContainer container;

	// Turns the system's connectivity broadcast into a network state for every registered callback.
	private BroadcastReceiver netChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			NetworkModuleKeeper.getInstance().dispatch(Networks.resolveNetworkState(context, intent));
		}
	};

	private Context context;

	private Runnable networkInitTask = new Runnable() {
		@Override
		public void run() {
			if (networkState == null) {
				synchronized (lock) {
					if (networkState == null) {
						onNetworkChanged(Networks.resolveNetworkState(context, null));
					}
				}
			}
		}
	};

	{
		context = AppService.appContext;
	}
}
