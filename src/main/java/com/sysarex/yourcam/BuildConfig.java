package com.sysarex.yourcam;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
