package fun.harshit.studylauncher.ui;

/** Deferred call that passes the captured {@link CondDraft} to the handler picked by
 *  {@code caseIndex}: 0 → {@code MarketAlertsKt$CondEditor$1$1$3$1$10.c},
 *  1 → {@code MarketAlertsKt$CondEditor$1$1$3$1$18.a},
 *  otherwise {@code MarketAlertsKt$CondEditor$1$1$3$1$18.c}. */
public final class CondDraftSupplier implements functions.NoArgFunction {
    public final CondDraft draft;
    public final int caseIndex;

    public CondDraftSupplier(CondDraft draft, int caseIndex) {
        this.draft = draft;
        this.caseIndex = caseIndex;
    }

    @Override public Object invoke() {
        switch (caseIndex) {
            // Only 0 reaches $10.c and only 1 reaches $18.a. Every other value, negatives
            // included, runs $18.c.
            case 0:  return MarketAlertsKt$CondEditor$1$1$3$1$10.c(draft);
            case 1:  return MarketAlertsKt$CondEditor$1$1$3$1$18.a(draft);
            default: return MarketAlertsKt$CondEditor$1$1$3$1$18.c(draft);
        }
    }
}
