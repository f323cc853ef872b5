package com.zalbetro.launch.MMDGeneric;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
