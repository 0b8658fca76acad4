/*
 * Checked exception that carries only a message.
 */
package c.a.a;

/**
 * Stand-in for the expression evaluator's error: the text could not be read.
 */
public class x extends Exception {
    public x(String message) {
        super(message);
    }
}
