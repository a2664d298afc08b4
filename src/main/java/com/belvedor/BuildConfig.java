package com.belvedor;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
