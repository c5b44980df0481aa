package fun.harshit.studylauncher.ui;

import java.util.List;

/** Two-argument callback that passes the captured {@link CondDraft}, a string and a list
 *  to the handler picked by {@code caseIndex}: 0 → {@code l}, 1 → {@code n},
 *  2 → {@code d}, otherwise {@code i}. */
public final class CondDraftPairCallback implements functions.TwoArgFunction {
    public final CondDraft draft;
    public final int caseIndex;

    public CondDraftPairCallback(CondDraft draft, int caseIndex) {
        this.draft = draft;
        this.caseIndex = caseIndex;
    }

    @Override public Object invoke(Object key, Object list) {
        // Both casts throw ClassCastException unless the arguments are a String and a List. A null
        // passes both casts and reaches the handler.
        String k = (String) key;
        java.util.List lst = (java.util.List) list;
        switch (caseIndex) {
            case 0:  return MarketAlertsKt$CondEditor$1$1$3.l(draft, k, lst);
            case 1:  return MarketAlertsKt$CondEditor$1$1$3.n(draft, k, lst);
            case 2:  return MarketAlertsKt$CondEditor$1$1$3.d(draft, k, lst);
            default: return MarketAlertsKt$CondEditor$1$1$3.i(draft, k, lst);
        }
    }
}
