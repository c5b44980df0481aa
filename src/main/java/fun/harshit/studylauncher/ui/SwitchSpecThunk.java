/*
 * Binds an i0.q_2 value and two int flag words to one of eight targets. Each target takes the same
 * parameter list: the stored value, changedFlags, defaultFlags, the first argument as W.o_2, and
 * the second argument unboxed from Integer. Because every case shares that shape, invoke converts
 * both arguments once, before the switch.
 */
package fun.harshit.studylauncher.ui;

public final class SwitchSpecThunk implements W4.e_2 {
    // Selects which call invoke() makes.
    public final int kind;
    public final i0.q_2 modifier;
    public final int changedFlags;
    public final int defaultFlags;

    @Override
    public final Object invoke(Object first, Object second) {
        // Converting ahead of the switch means a wrong-typed or null argument fails with
        // ClassCastException or NullPointerException whatever the kind, before any target runs.
        int i = this.kind;
        W.o_2 composer = (W.o_2) first;
        int intValue = ((Integer) second).intValue();
        // Kinds 0 through 6 map one-to-one to their targets. Kind 7, and any value outside 0–6
        // such as -1 or 12, reaches MediaPlayerUiKt.invokeMiniPlayer.
        switch (i) {
            case 0:
                // Kinds 0, 1 and 2 call three different AuroraKt methods, so they must not be
                // merged.
                return AuroraKt.auroraRestartBlockZero(this.modifier, this.changedFlags, this.defaultFlags, composer, intValue);
            case 1:
                return AuroraKt.auroraRestartBlockOne(this.modifier, this.changedFlags, this.defaultFlags, composer, intValue);
            case 2:
                return AuroraKt.auroraRestartBlock(this.modifier, this.changedFlags, this.defaultFlags, composer, intValue);
            case 3:
                return BacktestUiKt.restartContent(this.modifier, this.changedFlags, this.defaultFlags, composer, intValue);
            case 4:
                return IntelChartsKt.forestAxis(this.modifier, this.changedFlags, this.defaultFlags, composer, intValue);
            case 5:
                return IntelInsightsKt.intelInsightsSwitchContent(this.modifier, this.changedFlags, this.defaultFlags, composer, intValue);
            case 6:
                return LookKt.lookPickerAt(this.modifier, this.changedFlags, this.defaultFlags, composer, intValue);
            default:
                return MediaPlayerUiKt.invokeMiniPlayer(this.modifier, this.changedFlags, this.defaultFlags, composer, intValue);
        }
    }

    public SwitchSpecThunk(int changedFlags, int defaultFlags, int kind, i0.q_2 modifier) {
        this.kind = kind;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }
}
