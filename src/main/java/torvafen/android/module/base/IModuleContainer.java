/*
 * Hub contract: look up a module by tag, and route a message either to one tagged module or to
 * every module.
 */
package torvafen.android.module.base;

import android.os.Message;

public interface IModuleContainer {
    IModule getModule(ModuleTag module);

    void sendMessage(final ModuleTag from, final ModuleTag to, final Message message);

    void broadcastMessage(final ModuleTag from, final Message message);
}
