/*
 * Checks CalculatorEngine.evaluate on display strings: results are cut to nine characters,
 * trailing operators are dropped, negative infinity shows as "-∞", and text that is not an
 * expression throws x.
 */
package com.torsazo.ticwear.calculator;

import static org.junit.Assert.assertEquals;

import c.a.a.x;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalculatorEngineTest {
    private final CalculatorEngine engine = new CalculatorEngine(RuntimeEnvironment.getApplication());

    @Test
    public void roundsToNineCharacters() throws x {
        assertEquals("0.6666667", engine.evaluate("2÷3"));
        // 123456789000 needs twelve digits, so it is shown as a nine-character exponent form.
        assertEquals("1.2346E11", engine.evaluate("123456789×1000"));
    }

    @Test
    public void stripsTrailingOperatorsAndShowsNegativeInfinity() throws x {
        assertEquals("15", engine.evaluate("12+3×\u2212"));
        assertEquals("-∞", engine.evaluate("-1÷0"));
    }

    @Test(expected = x.class)
    public void unreadableTextThrows() throws x {
        engine.evaluate("Error+5");
    }
}
