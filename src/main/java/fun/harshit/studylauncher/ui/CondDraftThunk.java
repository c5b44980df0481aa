package fun.harshit.studylauncher.ui;

/** Deferred call that passes the captured {@link CondDraft} and a key to the handler
 *  picked by {@code caseIndex}: 0 → {@code MarketAlertsKt$CondEditor$1$1$3$1$1.a},
 *  otherwise {@code MarketAlertsKt$CondEditor$1$1$3$1$5.a}. */
public final class CondDraftThunk implements functions.NoArgFunction {
    public final CondDraft draft;
    public final String key;
    public final int caseIndex;

    public CondDraftThunk(CondDraft draft, String key, int caseIndex) {
        this.draft = draft;
        this.key = key;
        this.caseIndex = caseIndex;
    }

    @Override public Object invoke() {
        // Only index 0 reaches the $1 handler; every other value runs $5. The key is passed on
        // unchanged.
        switch (caseIndex) {
            case 0:  return MarketAlertsKt$CondEditor$1$1$3$1$1.a(draft, key);
            default: return MarketAlertsKt$CondEditor$1$1$3$1$5.a(draft, key);
        }
    }
}
