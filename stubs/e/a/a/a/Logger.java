package e.a.a.a;

import android.util.Log;

/**
 * Stand-in for Fabric's logger: writes to android.util.Log.
 */
public class Logger {
    public void e(String tag, String message) {
        Log.e(tag, message);
    }
}
