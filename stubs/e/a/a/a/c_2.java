package e.a.a.a;

import android.content.Context;

/**
 * Stand-in for Fabric's entry point: starting it does nothing and nothing is ever sent; its
 * logger writes to android.util.Log.
 */
public final class c_2 {
    private static final Logger LOGGER = new Logger();

    private c_2() {
    }

    public static void a(Context context, Kit... kits) {
    }

    public static Logger f() {
        return LOGGER;
    }
}
