package com.crashlytics.android.e;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for the Crashlytics type whose map g each z copies; here it is empty.
 */
final class p0 {
    static final Map<String, String> g = Collections.emptyMap();

    private p0() {
    }
}
