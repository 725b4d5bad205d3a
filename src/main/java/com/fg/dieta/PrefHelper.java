package com.fg.dieta;

import com.fg.dieta.ktln.ExtensionsKt;

/**
 * The "MyPrefs" store of Extensions.kt, for the Java callers.
 */
public class PrefHelper {
    public String getPreference(String key) {
        return ExtensionsKt.getPref(App.getInstance(), key);
    }

    public void setPreference(String key, String value) {
        ExtensionsKt.setPref(App.getInstance(), key, value);
    }

    public boolean isRegistr() {
        return ExtensionsKt.isRegistr(App.getInstance());
    }
}
