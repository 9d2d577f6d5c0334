package torvafen.android.libary.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 类描述：只弱引用目标对象的主线程Handler，目标被回收后消息被丢弃<br>
 */
public abstract class SafeHandler<T> extends Handler {
    private final WeakReference<T> target;

    public SafeHandler(T target) {
        super(Looper.getMainLooper());
        this.target = new WeakReference<T>(target);
    }

    @Override
    public final void handleMessage(Message msg) {
        T t = target.get();
        if (t != null) {
            handleTargetMessage(t, msg);
        }
    }

    public abstract void handleTargetMessage(T target, Message msg);
}
