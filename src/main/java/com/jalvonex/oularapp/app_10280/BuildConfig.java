package com.jalvonex.oularapp.app_10280;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
