package com.alvania.racingcar;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
