/*
 * Formats a double as plain digits, or Java's names for NaN and the infinities.
 */
package c.a.a;

import java.math.BigDecimal;

/**
 * Stand-in for the expression evaluator's number formatting.
 */
public final class a0 {
    private a0() {
    }

    /**
     * "NaN", "Infinity" or "-Infinity", else plain decimal digits with no exponent and no trailing
     * zero fraction, e.g. 9.9980001E7 gives "99980001". Callers pass mode 0, the only one there is.
     */
    public static String a(double value, int mode) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return Double.toString(value);
        }
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }
}
