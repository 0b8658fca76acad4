/*
 * Drives TileService through TileHost on tile 7 and checks the rendered tile after key sequences.
 * It covers grouped number entry, the nine-character limit and its toast, left-operator-right
 * calculation, chaining, a leading minus, clear entry versus all clear, infinity and error
 * results, and that each key updates only the focused tile. assertTile checks the input line,
 * operator icon, result line and clear label together.
 */
package com.torsazo.ticwear.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.torsazo.wear.calculator.aw.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TileServiceTest {
    private TileHost host;

    @Before
    public void setUp() {
        host = new TileHost(7);
    }

    private void assertTile(String input, String icon, String result, String clear) {
        assertEquals(input, host.text(R.id.input));
        assertEquals(icon, host.icon());
        assertEquals(result, host.text(R.id.result));
        assertEquals(clear, host.text(R.id.clear));
    }

    @Test
    public void showsKeypadAndEmptyLines() {
        for (int id : TileHost.KEY_IDS) {
            assertNotNull(host.tile.findViewById(id));
        }
        assertEquals("7", ((TextView) host.tile.findViewById(R.id.num7)).getText().toString());
        assertTile("", "none", "", "C");
    }

    @Test
    public void digitsBuildGroupedNumber() {
        host.type("1234");
        assertEquals("1,234", host.text(R.id.result));
        // C clears, leading zeros collapse so "007" shows 7, a repeated point is kept once, and a
        // bare point gets a 0 in front.
        host.type("C007");
        assertEquals("7", host.text(R.id.result));
        host.type("C..5");
        assertEquals("0.5", host.text(R.id.result));
        host.type("C1234.50");
        // Trailing fraction zeros stay while typing, so "1234.50" shows as 1,234.50.
        assertEquals("1,234.50", host.text(R.id.result));
    }

    @Test
    public void tenthCharacterIsDroppedWithOneToastIn3Seconds() {
        // The tenth digit is dropped: nine digits show as 123,456,789 and one toast appears.
        host.type("1234567890");
        assertEquals("123,456,789", host.text(R.id.result));
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(host.service.getString(R.string.max_length_error),
                ShadowToast.getTextOfLatestToast());
        // Each tap moves the clock one second, so the two taps of "00" fall within 3 seconds of
        // the first toast and show none, while the next "0" comes 3 seconds after it and shows a
        // second toast.
        host.type("00");
        assertEquals(1, ShadowToast.shownToastCount());
        host.type("0");
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void calculatesLeftOperatorRight() {
        host.type("12+3");
        // While the right operand is typed, the left one sits on the input line beside the
        // operator icon.
        assertTile("12", "ic_sign_add", "3", "C");
        host.type("=");
        assertTile("", "none", "15", "C");
        host.type("1/3=");
        assertEquals("0.3333333", host.text(R.id.result));
        // With no right operand, = gives the left operand back, so 12+= shows 12.
        host.type("C12+=");
        assertTile("", "none", "12", "C");
    }

    @Test
    public void chainsAndContinues() {
        // A second operator first evaluates 12+3, moves 15 to the input line and switches the
        // clear key to AC.
        host.type("12+3*");
        assertTile("15", "ic_sign_multiply", "", "AC");
        host.type("=");
        assertTile("", "none", "15", "AC");
        // An operator typed right after another replaces it: "*-" leaves the minus icon, and 15-5
        // gives 10.
        host.type("*-");
        assertEquals("ic_sign_minus", host.icon());
        host.type("5=");
        assertEquals("10", host.text(R.id.result));
        // A digit after = starts a fresh number, and the clear key goes back to C.
        host.type("2");
        assertTile("", "none", "2", "C");
    }

    @Test
    public void minusStartsNegativeNumber() {
        // Minus on an empty input starts a negative number, and -7+10 then gives 3.
        host.type("-07");
        assertEquals("-7", host.text(R.id.result));
        host.type("+10=");
        assertEquals("3", host.text(R.id.result));
        // A plus right after a lone minus leaves the tile blank, and the digits typed next give a
        // positive 7.
        host.type("C-+");
        assertTile("", "none", "", "C");
        host.type("07");
        assertEquals("7", host.text(R.id.result));
    }

    @Test
    public void clearEntryThenAllClear() {
        // The first C clears only the right operand and turns the key into AC; the second clears
        // everything.
        host.type("12+3C");
        assertTile("12", "ic_sign_add", "", "AC");
        host.type("C");
        assertTile("", "none", "", "C");
    }

    @Test
    public void errorsShowInfinityAndErrorString() {
        // Division by zero shows ∞ and zero by zero the error string; the error can then stand as
        // a left operand, and = leaves the pending sum on the tile.
        host.type("1/0=");
        assertEquals("∞", host.text(R.id.result));
        host.type("0/0=");
        assertEquals(host.service.getString(R.string.error), host.text(R.id.result));
        host.type("+5");
        host.type("=");
        assertTile(host.service.getString(R.string.error), "ic_sign_add", "5", "C");
    }

    @Test
    public void eachKeyStartsServiceAndUpdatesFocusedTile() {
        for (char key : TileHost.KEYS.toCharArray()) {
            int sent = host.sentTo.size();
            Intent started = host.tap(key);
            assertEquals(TileService.class.getName(), started.getComponent().getClassName());
            assertEquals(String.valueOf(key), started.getStringExtra("extra_data"));
            // Every key, = and C included, must send exactly one tile, and only to the focused
            // tile 7.
            assertEquals(List.of(7), host.sentTo.subList(sent, host.sentTo.size()));
        }
        // Blur and destroy are run so that their log lines can be checked along with the focus
        // one.
        host.binding.blur(7);
        host.controller.destroy();
        // ShadowLog collects the android.util.Log messages written under this tag.
        List<String> logged = ShadowLog.getLogsForTag("CalTileService").stream()
                .map(log -> log.msg).toList();
        assertTrue(logged.containsAll(List.of("onTileFocus()", "onTileBlur()", "onDestroy() called")));
    }
}
