package torvafen.android.activity.school.adapter;

import android.content.Context;

/** Gives each screen its own class-and-teacher adapter. */
public final class ClassTeacherAdapterImpl extends ClassTeacherAdapter {

    private ClassTeacherAdapterImpl(Context context) {
        super(context);
    }

    public static ClassTeacherAdapterImpl getInstance(Context context) {
        return new ClassTeacherAdapterImpl(context);
    }
}
