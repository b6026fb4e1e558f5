package com.belverio.pinba.utils;

import android.content.Context;

/**
 * The crash handler MyApplication installs: logs the uncaught exception, then hands it on to the
 * handler that was the default before.
 */
public class UncaughtException implements Thread.UncaughtExceptionHandler {

    private static UncaughtException instance;
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static synchronized UncaughtException getInstance() {
        if (instance == null) {
            instance = new UncaughtException();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void init() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init (a new Application in the same process) must not chain this to itself.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        L.e("UncaughtException", thread.getName() + ": " + android.util.Log.getStackTraceString(ex));
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
