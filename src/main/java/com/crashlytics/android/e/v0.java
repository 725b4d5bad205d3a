package com.crashlytics.android.e;

/**
 * Snapshot of a throwable's message, class name and transformed stack trace,
 * with its cause chain kept as nested instances.
 */
class v0 {
    public final v0 d;
    public final String b;
    public final String a;
    public final StackTraceElement[] c;

    public v0(Throwable throwable, u0 stackTraceTransformer) {
        this.a = throwable.getLocalizedMessage();
        this.b = throwable.getClass().getName();
        this.c = stackTraceTransformer.a(throwable.getStackTrace());
        // Each cause becomes a nested instance, so the chain ends at the first throwable whose
        // getCause() returns null.
        throwable = throwable.getCause();
        this.d = throwable != null ? new v0(throwable, stackTraceTransformer) : null;
    }
}
