package com.google.android.gms.internal.mlkit_genai_prompt;

/**
 * Singleton handler whose a() always throws, whatever value is passed.
 */
public final class z2_2 implements p4.d_2 {
    public static final z2_2 a = new z2_2();

    static {
        T1.t_2.z(T1.t_2.p(Id.class, T1.t_2.c(T1.t_2.p(Id.class, T1.t_2.c(T1.t_2.p(Id.class, new Ed(1)), 2)), 3)));
    }

    @Override
    public final void a(Object value, Object context) {
        // Every call throws; t.j.b builds the exception from the value.
        throw t.j.b(value);
    }
}
