package com.crashlytics.android.e;

/**
 * Stand-in for Crashlytics' stack trace transformer used by v0.
 */
interface u0 {
    StackTraceElement[] a(StackTraceElement[] stackTrace);
}
