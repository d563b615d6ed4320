package com.zalvador.trial;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
