/*
 * Routes a one-argument edit to one of eleven update functions on MarketAlertsKt$CondEditor$1$1$3,
 * each applied to the shared CondDraft. The kind fixed at construction decides which field the
 * incoming value updates. Text-valued kinds cast the argument to String, and the line-index kinds
 * unbox it from Integer.
 */
package fun.harshit.studylauncher.ui;

public final class CondDraftHandler implements W4.c_2 {
    public final int kind;
    public final CondDraft draft;

    /**
     * A single draft can be shared by several handlers that differ only in kind, one per editable
     * field. Each handler forwards its edits to the same draft object.
     */
    public CondDraftHandler(CondDraft draft, int i) {
        this.kind = i;
        this.draft = draft;
    }

    @Override
    public final Object invoke(Object arg) {
        // Kinds 1, 3, 7 and 9 expect an Integer, and all others expect a String. A wrong type
        // throws ClassCastException, and a null Integer throws NullPointerException on unboxing,
        // while a null String is passed through unchanged.
        switch (this.kind) {
            case 0:
                String price = (String) arg;
                return MarketAlertsKt$CondEditor$1$1$3.updatePrice(this.draft, price);
            case 1:
                int lineIndex = ((Integer) arg).intValue();
                return MarketAlertsKt$CondEditor$1$1$3.updateLineIndex(this.draft, lineIndex);
            case 2:
                String dir = (String) arg;
                return MarketAlertsKt$CondEditor$1$1$3.updateDir(this.draft, dir);
            case 3:
                int secondLineIndex = ((Integer) arg).intValue();
                return MarketAlertsKt$CondEditor$1$1$3.updateSecondLineIndex(this.draft, secondLineIndex);
            case 4:
                String op = (String) arg;
                return MarketAlertsKt$CondEditor$1$1$3.updateOp(this.draft, op);
            case 5:
                String valueDigits = (String) arg;
                return MarketAlertsKt$CondEditor$1$1$3.updateValueDigits(this.draft, valueDigits);
            case 6:
                String bars = (String) arg;
                return MarketAlertsKt$CondEditor$1$1$3.updateBars(this.draft, bars);
            case 7:
                int altLineIndex = ((Integer) arg).intValue();
                return MarketAlertsKt$CondEditor$1$1$3.updateLineIndexAlt(this.draft, altLineIndex);
            case 8:
                String lookback = (String) arg;
                return MarketAlertsKt$CondEditor$1$1$3.updateLookback(this.draft, lookback);
            case 9:
                int pctLineIndex = ((Integer) arg).intValue();
                return MarketAlertsKt$CondEditor$1$1$3.updateLineIndexPct(this.draft, pctLineIndex);
            // Any kind outside 0 to 9, including negative values, is treated as an edit to the
            // value field.
            default:
                String value = (String) arg;
                return MarketAlertsKt$CondEditor$1$1$3.updateValue(this.draft, value);
        }
    }
}
