package com.crashlytics.android;

import e.a.a.a.Kit;

/**
 * Stand-in for the Crashlytics kit passed to Fabric at start-up; it reports nothing.
 */
public class a extends Kit {
    public a() {
    }
}
