/*
 * Prints a table of the tile after each key of the keys system property (default "12+3="), using a
 * TileHost on tile 1. Each row shows the input line, operator icon, result line and clear label,
 * plus any toast that key raised.
 */
package com.torsazo.ticwear.calculator;

import com.torsazo.wear.calculator.aw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the tile as the watch's tile host would and taps -Dkeys (0-9 . + - * / = C), printing
 * the tile after each key. Run with: mvn -q test -Dtest=TileHostExample -Dkeys='12+3='
 */
@RunWith(RobolectricTestRunner.class)
public class TileHostExample {
    @Test
    public void run() {
        TileHost host = new TileHost(1);
        System.out.println("key | input | operator | result | clear | toast");
        print(host, "start", 0);
        for (char key : System.getProperty("keys", "12+3=").toCharArray()) {
            // The toast count is taken before the tap, so print shows a toast only if this key
            // raised one; otherwise the latest toast from an earlier key would repeat on every
            // row.
            int toasts = ShadowToast.shownToastCount();
            host.tap(key);
            print(host, String.valueOf(key), toasts);
        }
    }

    private static void print(TileHost host, String key, int toastsBefore) {
        String toast = ShadowToast.shownToastCount() > toastsBefore
                ? ShadowToast.getTextOfLatestToast() : "";
        System.out.println(key + " | " + host.text(R.id.input) + " | " + host.icon() + " | "
                + host.text(R.id.result) + " | " + host.text(R.id.clear) + " | " + toast);
    }
}
