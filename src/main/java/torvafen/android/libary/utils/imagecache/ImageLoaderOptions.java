package torvafen.android.libary.utils.imagecache;

import com.lantemex.DisplayImageOptions;

import torvafen.android.libary.R;

/**
 * Shared display options, built once when the class loads and never reassigned afterwards.
 */
public class ImageLoaderOptions {

    public static final DisplayImageOptions defaultOptions;
    public static final DisplayImageOptions defaultAliasOptions;
    public static final DisplayImageOptions fallbackOptions;

    public static final DisplayImageOptions childDefaultOptions;
    public static final DisplayImageOptions parentDefaultOptions;

    public static final DisplayImageOptions bbshowMainOptions;

    public static final DisplayImageOptions childFamilyHeaderOptions;

    public static final DisplayImageOptions profileBackgroundOptions;

    public static final DisplayImageOptions splashOptions;

    public static final DisplayImageOptions noImageOptions;

    static {
        // Each group starts from a new builder, so no field set for one options object carries
        // over into the next.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.a = R.drawable.image_loading;
        builder.b = R.drawable.image_not_found;
        builder.c = R.drawable.image_not_found;
        defaultOptions = builder.a();
        // Both aliases point to the same instance as defaultOptions, so they can never differ from
        // it.
        defaultAliasOptions = defaultOptions;
        fallbackOptions = defaultOptions;

        builder = new DisplayImageOptions.Builder();
        builder.a = R.drawable.child_default;
        builder.b = R.drawable.child_default;
        builder.c = R.drawable.child_default;
        childDefaultOptions = builder.a();

        builder = new DisplayImageOptions.Builder();
        builder.a = R.drawable.parent_default;
        builder.b = R.drawable.parent_default;
        builder.c = R.drawable.parent_default;
        parentDefaultOptions = builder.a();


        builder = new DisplayImageOptions.Builder();
        builder.a = R.drawable.image_loading_bbshow_main;
        builder.b = R.drawable.image_loading_bbshow_main;
        builder.c = R.drawable.image_loading_bbshow_main;
        bbshowMainOptions = builder.a();


        builder = new DisplayImageOptions.Builder();
        builder.a = R.drawable.bg_child_family_header;
        builder.b = R.drawable.bg_child_family_header;
        builder.c = R.drawable.bg_child_family_header;
        childFamilyHeaderOptions = builder.a();

        builder = new DisplayImageOptions.Builder();
        builder.a = R.drawable.img_profile_bg;
        builder.b = R.drawable.img_profile_bg;
        builder.c = R.drawable.img_profile_bg;
        profileBackgroundOptions = builder.a();

        builder = new DisplayImageOptions.Builder();
        builder.a = R.drawable.splash;
        builder.b = R.drawable.splash;
        builder.c = R.drawable.splash;
        splashOptions = builder.a();

        builder = new DisplayImageOptions.Builder();
        // These options use -1 for all three fields instead of a drawable resource.
        builder.a = -1;
        builder.b = -1;
        builder.c = -1;
        noImageOptions = builder.a();
    }
}
