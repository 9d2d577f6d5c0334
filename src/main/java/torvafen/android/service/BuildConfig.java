package torvafen.android.service;

public final class BuildConfig {
}
