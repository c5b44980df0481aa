package com.google.android.gms.internal.mlkit_genai_prompt;

/**
 * Same shape as z2_2: a singleton whose a() always throws.
 */
public final class z3_2 implements p4.d_2 {
    public static final z3_2 a = new z3_2();

    static {
        T1.t_2.z(T1.t_2.p(Id.class, T1.t_2.c(T1.t_2.p(Id.class, T1.t_2.c(T1.t_2.p(Id.class, new Ed(1)), 2)), 3)));
    }

    @Override
    public final void a(Object value, Object context) {
        // No value is ever handled here; the call always ends in an exception.
        throw t.j.b(value);
    }
}
