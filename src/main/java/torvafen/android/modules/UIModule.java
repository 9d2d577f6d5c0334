/*
 * Forwards every message it receives to the remote clients registered as Messengers, and drops any
 * client whose binder has died. As UI_MODULE, it is the fixed target of BaseModule.sendMessage.
 */
package torvafen.android.modules;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import torvafen.android.module.base.IModule;
import torvafen.android.module.base.IModuleContainer;
import torvafen.android.module.base.ModuleTag;

/**
 * 处理UI通信
 */

public class UIModule implements IModule {
    /**
     * Null means there are no clients, and incoming messages are discarded.
     */
    public Set<Messenger> clients = null;
    public IModuleContainer container;
    public Object lock = new Object();

    @Override
    public final ModuleTag getTag() {
        return ModuleTag.UI_MODULE;
    }

    @Override
    public final void onMessage(ModuleTag from, Message msg) {
        Messenger client;
        synchronized (lock) {
            if (clients != null) {
                // Dead clients are gathered here and removed after the loop, so the set is not
                // modified while it is being iterated.
                List<Messenger> deadList = new ArrayList<Messenger>();
                for (Iterator<Messenger> it = clients.iterator(); it.hasNext(); ) {
                    client = it.next();
                    try {
                        // Each client gets its own copy, because Messenger.send hands the Message
                        // off, so one instance cannot be shared.
                        client.send(Message.obtain(msg));
                    } catch (RemoteException e) {
                        Log.i("UI", "client is dead, remove it: " + client);
                        deadList.add(client);
                    }
                }
                if (deadList.size() > 0) {
                    clients.removeAll(deadList);
                }
            }
        }
    }

    @Override
    public final void setContainer(IModuleContainer container) {
        this.container = container;
    }

    @Override
    public final void onDestroy() {
    }
}
