package fun.harshit.studylauncher.ui;

import runtime.IntStateRef;

import android.content.Context;

/** Deferred call that passes a handler, a context and a state to the
 *  {@link IslandDiagnosticsKt} function picked by {@code caseIndex}. */
public final class ContextActionThunk implements functions.NoArgFunction {
    public final functions.OneArgFunction handler;
    public final Context context;
    public final IntStateRef state;
    public final int caseIndex;   // 0 → c, 1 → e, otherwise k

    public ContextActionThunk(functions.OneArgFunction handler, Context context, IntStateRef state) {
        this.handler = handler;
        this.context = context;
        this.state = state;
        // This constructor always selects e, the same as passing caseIndex 1 to the four-argument
        // constructor.
        this.caseIndex = 1;
    }

    public ContextActionThunk(functions.OneArgFunction handler, Context context, IntStateRef state, int caseIndex) {
        this.handler = handler;
        this.context = context;
        this.state = state;
        this.caseIndex = caseIndex;
    }

    @Override public Object invoke() {
        // Any index other than 0 or 1 selects k, so a wrong caseIndex runs k rather than failing.
        switch (caseIndex) {
            case 0:  return IslandDiagnosticsKt.c(handler, context, state);
            case 1:  return IslandDiagnosticsKt.e(handler, context, state);
            default: return IslandDiagnosticsKt.k(handler, context, state);
        }
    }
}
