package com.crashlytics.android.e;

/**
 * Stand-in for the Crashlytics type returned by y.b().
 */
class d_2 {
}
