package com.quasavel.emperorh5;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
