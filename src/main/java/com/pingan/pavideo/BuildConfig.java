package com.pingan.pavideo;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
