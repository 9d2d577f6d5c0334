/*
 * Base for modules that report through their container. Every sendMessage overload funnels into
 * the four-argument form, which packs the values into a pooled Message and routes it to UI_MODULE.
 * The broadcastMessage overloads work the same way but reach every registered module. The
 * container must be set before any of them run.
 */
package torvafen.android.modules;

import android.os.Message;

import torvafen.android.libary.types.Messager;
import torvafen.android.module.base.IModule;
import torvafen.android.module.base.IModuleContainer;
import torvafen.android.module.base.ModuleTag;

public abstract class BaseModule implements Messager, IModule {
    /**
     * Set by setContainer, which ModuleContainerImpl.registerModule calls. Any send before that
     * dereferences null.
     */
    public IModuleContainer container;

    @Override
    public abstract ModuleTag getTag();

    @Override
    public void setContainer(IModuleContainer container) {
        this.container = container;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void sendMessage(int what, int arg1, int arg2, Object obj) {
        Message m = Message.obtain();
        m.what = what;
        m.arg1 = arg1;
        m.arg2 = arg2;
        m.obj = obj;

        // Fixed target: whatever the sender's tag, these messages go only to UI_MODULE.
        container.sendMessage(getTag(), ModuleTag.UI_MODULE, m);
    }

    @Override
    public void broadcastMessage(int what, int arg1, int arg2, Object obj) {
        Message m = Message.obtain();
        m.what = what;
        m.arg1 = arg1;
        m.arg2 = arg2;
        m.obj = obj;

        container.broadcastMessage(getTag(), m);
    }

    @Override
    public void broadcastMessage(int what) {
        // Short forms fill the missing arguments with 0 and null. For example, broadcastMessage(5)
        // sends what 5, arg1 0, arg2 0 and obj null.
        broadcastMessage(what, 0, 0, null);
    }

    @Override
    public void broadcastMessage(int what, Object obj) {
        broadcastMessage(what, 0, 0, obj);
    }

    @Override
    public void sendMessage(int what, int arg1, Object obj) {
        sendMessage(what, arg1, 0, obj);
    }

    @Override
    public void sendMessage(int what, int arg1, int arg2) {
        sendMessage(what, arg1, arg2, null);
    }

    @Override
    public void sendMessage(int what, Object obj) {
        sendMessage(what, 0, 0, obj);
    }

    @Override
    public void sendMessage(int what, int arg1) {
        sendMessage(what, arg1, 0, null);
    }

    @Override
    public void sendMessage(int what) {
        sendMessage(what, 0, 0, null);
    }

    @Override
    public void sendMessageToModule(int what, ModuleTag tag) {
        Message m = Message.obtain();
        m.what = what;
        // Here the caller chooses the target. Only what is set, so arg1, arg2 and obj keep the
        // cleared values from obtain.
        container.sendMessage(getTag(), tag, m);
    }
}
