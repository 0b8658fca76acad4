/*
 * Evaluates by recursive descent: sum handles plus and minus, product × and ÷, signed unary minus,
 * ∞ and numbers; g throws x if text remains.
 */
package c.a.a;

/**
 * Stand-in for the expression evaluator: reads numbers (optional point and E exponent, "∞" for
 * infinity), leading minus signs and the binary operators + - × ÷, with × and ÷ first.
 */
public class w {
    private String text;
    private int pos;

    /**
     * The value of the expression; throws x for text that is not one.
     */
    public double g(String expression) throws x {
        text = expression;
        pos = 0;
        double value = sum();
        if (pos != text.length()) {
            throw new x("Unexpected '" + text.charAt(pos) + "' at " + pos + " in " + text);
        }
        return value;
    }

    private double sum() throws x {
        double value = product();
        while (pos < text.length()) {
            char op = text.charAt(pos);
            if (op == '+') {
                pos++;
                value += product();
            } else if (op == '-' || op == '\u2212') {
                pos++;
                value -= product();
            } else {
                break;
            }
        }
        return value;
    }

    private double product() throws x {
        double value = signed();
        while (pos < text.length()) {
            char op = text.charAt(pos);
            if (op == '×') {
                pos++;
                value *= signed();
            } else if (op == '÷') {
                pos++;
                value /= signed();
            } else {
                break;
            }
        }
        return value;
    }

    private double signed() throws x {
        if (pos < text.length() && (text.charAt(pos) == '-' || text.charAt(pos) == '\u2212')) {
            pos++;
            return -signed();
        }
        if (pos < text.length() && text.charAt(pos) == '∞') {
            pos++;
            return Double.POSITIVE_INFINITY;
        }
        int start = pos;
        // A run of digits and points is cut out as one number, so "1.2.3" fails with x.
        while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
            pos++;
        }
        if (pos < text.length() && pos > start && text.charAt(pos) == 'E') {
            pos++;
            if (pos < text.length() && (text.charAt(pos) == '-' || text.charAt(pos) == '+')) {
                pos++;
            }
            while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
                pos++;
            }
        }
        try {
            return Double.parseDouble(text.substring(start, pos));
        } catch (NumberFormatException e) {
            throw new x("No number at " + start + " in " + text);
        }
    }
}
