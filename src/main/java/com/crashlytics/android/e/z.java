/*
 * Describes a report made of one or more files plus an identifier, always of kind JAVA. The first
 * file in the array is the report's main file and supplies its name. The map callers get is a
 * read-only view of a per-instance copy of p0.g. remove logs each file's path and then deletes it.
 */
package com.crashlytics.android.e;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import e.a.a.a.c_2;

class z implements o0 {
    private final Map<String, String> b = new HashMap(p0.g);
    private final File[] a_4;
    private final String c;

    public z(String id, File[] files) {
        // The array is stored as passed, not copied, so h returns that same array and any later
        // caller changes show through.
        this.a_4 = files;
        this.c = id;
    }

    @Override
    public o0.a f() {
        return o0.a.JAVA;
    }

    @Override
    public Map<String, String> g() {
        return Collections.unmodifiableMap(this.b);
    }

    @Override
    public File[] h() {
        return this.a_4;
    }

    @Override
    public File k() {
        // Needs a non-empty array, because an empty one makes this and i throw
        // ArrayIndexOutOfBoundsException.
        return this.a_4[0];
    }

    @Override
    public String i() {
        return this.a_4[0].getName();
    }

    @Override
    public String j() {
        return this.c;
    }

    @Override
    public void remove() {
        for (File file : this.a_4) {
            c_2.f().e("CrashlyticsCore", "Removing invalid report file at " + file.getPath());
            file.delete();
        }
    }
}
