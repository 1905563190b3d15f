package com.elletec;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
