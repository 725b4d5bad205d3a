package com.crashlytics.android.e;

import java.io.File;
import java.util.Map;

/**
 * Stand-in for Crashlytics' crash report type that z implements.
 */
interface o0 {
    a f();

    Map<String, String> g();

    File[] h();

    File k();

    String i();

    String j();

    void remove();

    enum a {
        JAVA
    }
}
