package it.welletor.temasrl;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
