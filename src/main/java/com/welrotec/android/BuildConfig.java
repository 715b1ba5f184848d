package com.welrotec.android;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
