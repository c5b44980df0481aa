/*
 * Holds a long, a label and an int and, on invoke, passes them with the received composer and flag
 * to one of four drawing functions picked by kind.
 */
package fun.harshit.studylauncher.ui;

/**
 * Composable body over a long, a label and an int, called with (composer, changed flags).
 */
public final class TimedBinderLambda implements W4.e_2 {
    public final int kind;  // 0 = legendDotContent, 1 = legDot, 2 = smallChip, otherwise colour controls
    public final long amount;
    public final String label;
    public final int count;

    /**
     * Shortcut constructor that always builds a legDot instance; its parameter order differs from
     * the four-argument form.
     */
    public TimedBinderLambda(int count, String label, long amount) {
        this.kind = 1;
        this.amount = amount;
        this.label = label;
        this.count = count;
    }

    public TimedBinderLambda(String label, int count, int kind, long amount) {
        this.kind = kind;
        this.label = label;
        this.amount = amount;
        this.count = count;
    }

    @Override
    public Object invoke(Object composer, Object flag) {
        W.o_2 c = (W.o_2) composer;
        // Unboxing fails with NullPointerException on a null flag and ClassCastException on a
        // value that is not an Integer.
        int f = (Integer) flag;
        switch (kind) {
            case 0: return IntelUiKt.legendDotContent(amount, label, count, c, f);
            case 1: return StrategiesUiKt.legDot(amount, label, count, c, f);
            case 2: return StrategiesUiKt.smallChip(amount, label, count, c, f);
            default: return ThemeEditorKt.invokeColourControls(amount, label, count, c, f);
        }
    }
}
