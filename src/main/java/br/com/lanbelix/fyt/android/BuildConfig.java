package br.com.lanbelix.fyt.android;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
