package com.fenvolia.zga;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
