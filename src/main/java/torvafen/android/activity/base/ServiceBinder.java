package torvafen.android.activity.base;

import android.os.Messenger;

import torvafen.android.aidl.IServiceAIDL;

/** Holds the bound {@link IServiceAIDL} and its callback messenger. */
public class ServiceBinder {
    /**
     * Set on connect and reset to null on disconnect by ServiceBinderConnection.
     */
    IServiceAIDL service;

    Messenger callback;
}
