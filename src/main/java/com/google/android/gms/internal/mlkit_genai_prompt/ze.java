package com.google.android.gms.internal.mlkit_genai_prompt;

/**
 * Continuation that holds Ae.c's local state across suspension points.
 */
public final class ze extends P4.c_2 {
    public Object d;
    public Object h;
    public c5.c_2 j;
    public boolean k;
    public int l;
    public Object m;
    public int o;
    public String p;
    public String q;
    public d_2 r;
    public final Ae n;

    public ze(Ae owner, P4.c_2 completion) {
        super(completion);
        n = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.m = result;
        // The sign bit of the label tells Ae.c it is resuming, not starting.
        this.o |= Integer.MIN_VALUE;
        // The null arguments are ignored on resume; the state is read back from this continuation.
        return n.c(null, null, null, null, false, this);
    }
}
