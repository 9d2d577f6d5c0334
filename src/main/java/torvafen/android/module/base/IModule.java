/*
 * Contract for a tagged module that a container wires in, sends messages to and finally destroys.
 */
package torvafen.android.module.base;

import android.os.Message;

public interface IModule {
    ModuleTag getTag();

    void setContainer(IModuleContainer container);

    void onMessage(ModuleTag tag, Message message);

    void onDestroy();
}
