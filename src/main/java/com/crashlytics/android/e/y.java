/*
 * Declares two no-argument void operations, an operation taking a long and text, and getters for a
 * d_2 and a byte array.
 */
package com.crashlytics.android.e;

interface y {
    void a();

    void a(long value, String text);

    d_2 b();

    byte[] c();

    void d();
}
