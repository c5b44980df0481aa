package com.google.android.gms.internal.mlkit_genai_prompt;

/**
 * Singleton handler whose a() always throws for any value.
 */
public final class z4 implements p4.d_2 {
    public static final z4 a = new z4();

    static {
        T1.t_2.z(T1.t_2.p(Id.class, new Ed(1)));
    }

    @Override
    public final void a(Object value, Object context) {
        throw t.j.b(value);
    }
}
