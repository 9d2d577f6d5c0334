// Stand-in for a class of an obfuscated outside library: runs a screen's background task.
package org.a.b;

import org.androidannotations.api.BackgroundExecutor;

public class a_2 {
    public static void a(BackgroundExecutor.Task task) {
        BackgroundExecutor.execute(task);
    }
}
