package org.jallenia.canews;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
