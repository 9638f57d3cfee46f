package com.rennolia.xingjizhengba;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
