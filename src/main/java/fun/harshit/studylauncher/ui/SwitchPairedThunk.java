/*
 * Holds two objects and two int flag words and forwards them, together with the two arguments of
 * invoke(Object, Object), to one of five targets chosen by kind. In every case the first argument
 * is cast to W.o_2 and the second unboxed from Integer. primary and secondary are cast to whatever
 * the selected case needs.
 */
package fun.harshit.studylauncher.ui;

import java.util.List;

public final class SwitchPairedThunk implements W4.e_2 {
    // Selects which call invoke() makes.
    public final int kind;
    public final Object primary;
    public final Object secondary;
    public final int changedFlags;
    public final int defaultFlags;

    @Override
    public final Object invoke(Object first, Object second) {
        // A null second argument throws NullPointerException on unboxing, whichever kind is set.
        switch (this.kind) {
            case 0:
                return ConfigUiKt.recomposeAskSettings((List) this.primary, (W4.a_2) this.secondary, this.changedFlags, this.defaultFlags, (W.o_2) first, ((Integer) second).intValue());
            case 1:
                return DsExtra4eKt.StepperCellComposable((StepperSpec) this.primary, (i0.q_2) this.secondary, this.changedFlags, this.defaultFlags, (W.o_2) first, ((Integer) second).intValue());
            case 2:
                return DsExtraAKt.updateSettingsButtonRow((i0.q_2) this.primary, (W4.e_2) this.secondary, this.changedFlags, this.defaultFlags, (W.o_2) first, ((Integer) second).intValue());
            case 3:
                // Kind 3 passes secondary before primary. Its constructor stores the action in
                // secondary and the content in primary, and this case reads them back the same
                // way, so clockDisplay receives (action, content).
                return HomeKt.clockDisplay((W4.a_2) this.secondary, (W4.e_2) this.primary, this.changedFlags, this.defaultFlags, (W.o_2) first, ((Integer) second).intValue());
            default:
                // Any kind outside 0–3 reaches labelPair, which needs both primary and secondary
                // to be Strings.
                return PlotVizAKt.labelPair((String) this.primary, (String) this.secondary, this.changedFlags, this.defaultFlags, (W.o_2) first, ((Integer) second).intValue());
        }
    }

    /**
     * General constructor with a caller-given kind. If kind 3 is built this way, primary must be a
     * W4.e_2 and secondary a W4.a_2 to match the casts in case 3.
     */
    public SwitchPairedThunk(int changedFlags, int defaultFlags, int kind, Object primary, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    /**
     * Fixes kind 3 and deliberately stores action and content in the swapped slots that case 3
     * expects.
     */
    public SwitchPairedThunk(W4.a_2 action, W4.e_2 content, int changedFlags, int defaultFlags) {
        this.kind = 3;
        this.secondary = action;
        this.primary = content;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }
}
