/*
 * Captures a Modifier, a count, a weight, a list and an index and forwards them, in that order, to
 * one of four list renderers: shimmerList, weightedList, paperList or paperStrip. The
 * five-argument constructor fixes mode at 0, while the six-argument one, which takes the list
 * first, gets mode from the caller. invoke tests mode against 0, 1 and 2 in turn and sends every
 * other value to paperStrip. All four targets share one parameter order, so only mode changes the
 * outcome.
 */
package fun.harshit.core.ds;

import fun.harshit.studylauncher.ui.DsExtra4bKt;
import fun.harshit.studylauncher.ui.DsExtraPaperKt;

import i0.Modifier;

import java.util.List;

public final class ListGalleryLambda implements W4.TwoArgFunction {
    public final int mode;
    public final Modifier theme;
    public final int count;
    public final float weight;
    public final List items;
    public final int index;

    public ListGalleryLambda(
        Modifier theme,
        int count,
        float weight,
        List items,
        int index
    ) {
        this.mode = 0;
        this.theme = theme;
        this.count = count;
        this.weight = weight;
        this.items = items;
        this.index = index;
    }

    /**
     * Takes weight before count, the reverse of the call order in invoke; the named fields keep
     * the two from being swapped.
     */
    public ListGalleryLambda(
        List items,
        Modifier theme,
        float weight,
        int count,
        int index,
        int mode
    ) {
        this.mode = mode;
        this.items = items;
        this.theme = theme;
        this.weight = weight;
        this.count = count;
        this.index = index;
    }

    @Override // W4.TwoArgFunction
    public final Object invoke(Object composerArg, Object changedArg) {
        int mode = this.mode;
        // Read into a local once before branching, and every branch passes this same list.
        List list = this.items;
        if (mode != 0) {
            if (mode != 1) {
                // For example, mode 2 reaches paperList and mode 3 reaches paperStrip.
                if (mode != 2) {
                    W.Composer composer = (W.Composer) composerArg;
                    int intValue = (Integer) changedArg;
                    return DsExtraPaperKt.paperStrip(this.theme, this.count, this.weight, list, this.index, composer, intValue);
                }
                W.Composer composer3 = (W.Composer) composerArg;
                int intValue2 = (Integer) changedArg;
                return DsExtraPaperKt.paperList(this.theme, this.count, this.weight, list, this.index, composer3, intValue2);
            }
            W.Composer composer5 = (W.Composer) composerArg;
            int intValue3 = (Integer) changedArg;
            return DsExtra4bKt.weightedList(this.theme, this.count, this.weight, list, this.index, composer5, intValue3);
        }
        W.Composer composer7 = (W.Composer) composerArg;
        int intValue4 = (Integer) changedArg;
        return DsClarityComponentsKt.shimmerList(this.theme, this.count, this.weight, list, this.index, composer7, intValue4);
    }
}
