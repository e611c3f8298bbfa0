package it.vits.dhm2p007;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
