package com.telrivia.app;

/* Debug flag; log entries guarded by it are only written when it is true. */
public final class BuildConfig
{
    public static final boolean DEBUG = true;
}
