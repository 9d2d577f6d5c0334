/*
 * Keeps registered modules in a map keyed by tag. Modules get this container at registration and
 * call back into it, and each delivery runs the target's onMessage directly on the caller's
 * thread.
 */
package torvafen.android.module.base;

import android.os.Message;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ModuleContainerImpl implements IModuleContainer {
    public Map<ModuleTag, IModule> modules = new ConcurrentHashMap<ModuleTag, IModule>();

    public final void registerModule(IModule module) {
        // ConcurrentHashMap rejects null keys, so a module without a tag is skipped and never gets
        // a container. A second module with the same tag replaces the first.
        if (module.getTag() != null) {
            module.setContainer(this);
            modules.put(module.getTag(), module);
        }
    }

    @Override
    public final IModule getModule(ModuleTag module) {
        return modules.get(module);
    }

    @Override
    public final void sendMessage(ModuleTag from, ModuleTag to, Message message) {
        IModule module = modules.get(to);
        if (module != null) {
            Log.w("UI", String.format("send message from %s to %s, message what = %d", from, to, message.what));
            module.onMessage(from, message);
        } else {
            // An unknown target is only logged, and the message is dropped.
            Log.e("UI", String.format("MODULE NOT FOUND: %s, message what = %d", to, message.what));
        }
    }

    @Override
    public final void broadcastMessage(ModuleTag from, Message message) {
        Log.w("UI", String.format("send message from %s , message what = %d", from, message.what));
        for (IModule m : modules.values()) {
            // Each module, the sender included, receives its own copy, so one recipient recycling
            // or editing it cannot affect the others.
            m.onMessage(from, Message.obtain(message));
        }
    }
}
