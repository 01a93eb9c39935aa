/*
 * Argument guards that throw at the first failed condition. A null reference gives
 * NullPointerException and a false expression gives IllegalArgumentException.
 */
package com.torrotro.deployit.checks;

public class Checks {
    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    /**
     * The message is a String.format pattern filled with args, so a literal percent sign in it has
     * to be written %%.
     */
    public static void checkTrue(boolean expression, String message, Object... args) {
        if (!expression) {
            throw new IllegalArgumentException(String.format(message, args));
        }
    }

    public static void checkArgument(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }
}
