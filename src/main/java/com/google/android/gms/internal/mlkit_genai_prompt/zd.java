package com.google.android.gms.internal.mlkit_genai_prompt;

/**
 * Adds no members of its own; it behaves exactly as Tc.
 */
public final class zd extends Tc {
}
