/*
 * Holds one JsonElement and an int and routes a two-argument invoke to one of sixteen render
 * functions in IntelModelUiKt and IntelUiKt, chosen by the variant fixed at construction. Every
 * target gets the same four values: the stored element, the stored int, the first call argument
 * cast to W.o_2 and the second unboxed to int.
 */
package fun.harshit.studylauncher.ui;

import kotlinx.serialization.json.JsonElement;

public final class IntelModelCallback implements W4.e_2 {
    /**
     * Values 0 to 9 pick an IntelModelUiKt function and 10 to 15 an IntelUiKt one. Because the
     * switch ends in default, 15, any value above it and any negative value all run
     * findingsCardContent.
     */
    public final int variant;
    public final JsonElement element;
    public final int changed;

    /**
     * The parameter order (changed, variant, element) differs from the field order, so callers
     * must pass the selector second.
     */
    public IntelModelCallback(int changed, int variant, JsonElement element) {
        this.variant = variant;
        this.element = element;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.variant;
        W.o_2 c = (W.o_2) obj;
        int i2 = ((Integer) obj2).intValue();
        switch (i) {
            case 0: return IntelModelUiKt.invokeRules(this.element, this.changed, c, i2);
            case 1: return IntelModelUiKt.invokePredictability(this.element, this.changed, c, i2);
            case 2: return IntelModelUiKt.invokeTopicBands(this.element, this.changed, c, i2);
            case 3: return IntelModelUiKt.invokeRegression(this.element, this.changed, c, i2);
            case 4: return IntelModelUiKt.invokePairs(this.element, this.changed, c, i2);
            case 5: return IntelModelUiKt.invokeHeadline(this.element, this.changed, c, i2);
            case 6: return IntelModelUiKt.invokeHitRates(this.element, this.changed, c, i2);
            case 7: return IntelModelUiKt.invokeSimulator(this.element, this.changed, c, i2);
            case 8: return IntelModelUiKt.invokeHeatMap(this.element, this.changed, c, i2);
            case 9: return IntelModelUiKt.invokeCaveats(this.element, this.changed, c, i2);
            case 10: return IntelUiKt.hotListCardContent(this.element, this.changed, c, i2);
            case 11: return IntelUiKt.trendCardContent(this.element, this.changed, c, i2);
            case 12: return IntelUiKt.trendCardWrapper(this.element, this.changed, c, i2);
            case 13: return IntelUiKt.reportsCardWrapper(this.element, this.changed, c, i2);
            case 14: return IntelUiKt.reportsCardContent(this.element, this.changed, c, i2);
            default: return IntelUiKt.findingsCardContent(this.element, this.changed, c, i2);
        }
    }
}
