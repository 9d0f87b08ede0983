package nso.okms;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
