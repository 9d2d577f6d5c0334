package torvafen.android.parent;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
