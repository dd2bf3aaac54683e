package com.rennelia.irchad;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
