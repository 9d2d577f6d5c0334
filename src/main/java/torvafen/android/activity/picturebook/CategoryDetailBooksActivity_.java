package torvafen.android.activity.picturebook;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import org.androidannotations.api.builder.ActivityIntentBuilder;

/** The launch class of CategoryDetailBooksActivity. */
public final class CategoryDetailBooksActivity_ extends CategoryDetailBooksActivity {

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static final class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {
        public IntentBuilder_(Context context) {
            super(context, CategoryDetailBooksActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
        }
    }
}
