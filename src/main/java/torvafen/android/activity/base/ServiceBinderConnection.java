package torvafen.android.activity.base;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import torvafen.android.aidl.IServiceAIDL;

/**
 * Keeps the owning ServiceBinder's service field in step with the binding state.
 */
class ServiceBinderConnection implements ServiceConnection {
    final ServiceBinder owner;

    /**
     * Creates a connection that stores the bound service in the given binder.
     */
    public ServiceBinderConnection(ServiceBinder helper) {
        this.owner = helper;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        // asInterface wraps the raw IBinder in the AIDL proxy, or returns the local object when
        // in-process.
        owner.service = IServiceAIDL.Stub.asInterface(service);
        if (owner.callback != null) {
            try {
                owner.service.registerCallback(owner.callback);
            } catch (RemoteException e) {
                // There is nothing special we need to do if the service has
                // crashed.
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        // Called when the service process goes away. service stays null until onServiceConnected
        // runs again.
        owner.service = null;
    }
}
