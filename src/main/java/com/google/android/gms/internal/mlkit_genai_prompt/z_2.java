package com.google.android.gms.internal.mlkit_genai_prompt;

public abstract class z_2 {

    /**
     * Rejects map entries with a null key or null value; the key is checked first.
     */
    public static void a(Object key, Object value) {
        if (key == null) {
            throw new NullPointerException("null key in entry: null=" + String.valueOf(value));
        }
        if (value == null) {
            // The builder capacity of 26 is the length of "null value in entry: " (21) plus
            // "=null" (5), before the key text is added.
            String keyString = key.toString();
            throw new NullPointerException(A0.o_2.m(new StringBuilder(keyString.length() + 26), "null value in entry: ", keyString, "=null"));
        }
    }

    /**
     * Zero is accepted; only negative values throw, and the name appears in the message.
     */
    public static void b(int value, String name) {
        if (value < 0) {
            throw new IllegalArgumentException(name + " cannot be negative but was: " + value);
        }
    }
}
