/*
 * Writes each message through Log.d under the tag.
 */
package b.b.a.a.a;

import android.util.Log;

/**
 * Stand-in for the log helper TileService calls; writes to android.util.Log.
 */
public final class b_2 {
    private b_2() {
    }

    public static void a(String tag, String message) {
        Log.d(tag, message);
    }

    public static void b(String tag, String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }
}
