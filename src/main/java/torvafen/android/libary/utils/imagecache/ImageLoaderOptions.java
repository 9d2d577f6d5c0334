/*
 * Holds shared image display settings as constants built once, when the class loads. Each set is
 * built by a fresh DisplayImageOptions.Builder whose placeholder, empty and error resources are
 * filled in before build() is called. Most sets use one drawable for all three fields. The default
 * set instead uses a loading drawable as the placeholder and a separate drawable for the empty and
 * error cases. Nothing here changes after the static block, so callers simply pass a constant
 * along.
 */
package torvafen.android.libary.utils.imagecache;

import com.lantemex.DisplayImageOptions;

import torvafen.android.libary.R;

public class ImageLoaderOptions {

    /**
     * Uses image_loading while loading and image_not_found when empty or failed; the two fields
     * below point at this same instance.
     */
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
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.placeholderRes = R.drawable.image_loading;
        builder.emptyRes = R.drawable.image_not_found;
        builder.errorRes = R.drawable.image_not_found;
        defaultOptions = builder.build();
        // Both aliases get the same object, so reference comparisons among defaultOptions,
        // defaultAliasOptions and fallbackOptions are true.
        defaultAliasOptions = defaultOptions;
        fallbackOptions = defaultOptions;

        // A new builder for each set stops the previous set's resource fields from carrying over
        // into any field that is not reassigned.
        builder = new DisplayImageOptions.Builder();
        builder.placeholderRes = R.drawable.child_default;
        builder.emptyRes = R.drawable.child_default;
        builder.errorRes = R.drawable.child_default;
        childDefaultOptions = builder.build();

        builder = new DisplayImageOptions.Builder();
        builder.placeholderRes = R.drawable.parent_default;
        builder.emptyRes = R.drawable.parent_default;
        builder.errorRes = R.drawable.parent_default;
        parentDefaultOptions = builder.build();


        builder = new DisplayImageOptions.Builder();
        builder.placeholderRes = R.drawable.image_loading_bbshow_main;
        builder.emptyRes = R.drawable.image_loading_bbshow_main;
        builder.errorRes = R.drawable.image_loading_bbshow_main;
        bbshowMainOptions = builder.build();


        builder = new DisplayImageOptions.Builder();
        builder.placeholderRes = R.drawable.bg_child_family_header;
        builder.emptyRes = R.drawable.bg_child_family_header;
        builder.errorRes = R.drawable.bg_child_family_header;
        childFamilyHeaderOptions = builder.build();

        builder = new DisplayImageOptions.Builder();
        builder.placeholderRes = R.drawable.img_profile_bg;
        builder.emptyRes = R.drawable.img_profile_bg;
        builder.errorRes = R.drawable.img_profile_bg;
        profileBackgroundOptions = builder.build();

        builder = new DisplayImageOptions.Builder();
        builder.placeholderRes = R.drawable.splash;
        builder.emptyRes = R.drawable.splash;
        builder.errorRes = R.drawable.splash;
        splashOptions = builder.build();

        // Uses -1 for all three fields instead of a drawable resource id; how DisplayImageOptions
        // treats that value is decided there.
        builder = new DisplayImageOptions.Builder();
        builder.placeholderRes = -1;
        builder.emptyRes = -1;
        builder.errorRes = -1;
        noImageOptions = builder.build();
    }
}
