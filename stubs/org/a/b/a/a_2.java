// Stand-in for a class of an obfuscated outside library: builds the intent that starts an activity
// (with its extras) and starts it.
package org.a.b.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class a_2<T extends a_2<T>> {
    protected final Context context;
    protected final Intent b;

    public a_2(Context context, Class<?> activity) {
        this.context = context;
        this.b = new Intent(context, activity);
    }

    public void a() {
        a(-1);
    }

    /** Starts the activity, for a result when started from an activity. */
    public void a(int requestCode) {
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(b, requestCode);
        } else {
            context.startActivity(b.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @SuppressWarnings("unchecked")
    public T a(String name, long value) {
        b.putExtra(name, value);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T a(String name, String value) {
        b.putExtra(name, value);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T a(String name, boolean value) {
        b.putExtra(name, value);
        return (T) this;
    }
}
