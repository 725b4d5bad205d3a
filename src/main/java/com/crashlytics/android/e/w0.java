/*
 * Declares one method that takes no arguments and returns a String, for implementers to supply.
 */
package com.crashlytics.android.e;

interface w0 {
    String a();
}
