package torvafen.android.activity.school.adapter;

import android.content.Context;

/** Gives each liveness screen its own adapter. */
public final class LivenessHelper extends LivenessAdapter {

    private LivenessHelper(Context context) {
        super(context);
    }

    public static LivenessHelper getInstance(Context context) {
        return new LivenessHelper(context);
    }
}
