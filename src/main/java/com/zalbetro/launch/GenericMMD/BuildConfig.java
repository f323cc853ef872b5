package com.zalbetro.launch.GenericMMD;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
