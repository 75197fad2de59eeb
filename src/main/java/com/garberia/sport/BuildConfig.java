package com.garberia.sport;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
