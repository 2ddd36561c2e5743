package com.calnetor.education;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
