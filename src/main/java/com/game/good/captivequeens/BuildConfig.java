package com.game.good.captivequeens;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
