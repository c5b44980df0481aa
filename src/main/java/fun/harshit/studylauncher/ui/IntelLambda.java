/*
 * Holds two JSON elements and an index, and on invoke passes them, with the composer and the
 * unboxed flags, to one of two IntelUiKt card-content functions, chosen by kind.
 */
package fun.harshit.studylauncher.ui;

import kotlinx.serialization.json.JsonElement;

public final class IntelLambda implements W4.e_2 {
    // Selects which intel body this instance runs.
    public final int kind;
    public final JsonElement element;
    public final JsonElement fallback;
    public final int index;

    public IntelLambda(JsonElement element, JsonElement fallback, int index, int kind) {
        this.kind = kind;
        this.element = element;
        this.fallback = fallback;
        this.index = index;
    }

    @Override
    public final Object invoke(Object obj, Object flags) {
        int i = this.kind;
        W.o_2 composer = (W.o_2) obj;
        // flags is unboxed before the switch, so a null or non-Integer flag fails whatever the
        // kind.
        int intValue = ((Integer) flags).intValue();
        switch (i) {
            case 0: {
                // fallback is always passed as the second argument, right after element.
                JsonElement jsonElement = this.fallback;
                Object invoke$kpiGridContent = IntelUiKt.invoke$kpiGridContent(this.element, jsonElement, this.index, composer, intValue);
                return invoke$kpiGridContent;
            }
            default: {
                JsonElement jsonElement = this.fallback;
                Object invoke$difficultyCardContent = IntelUiKt.invoke$difficultyCardContent(this.element, jsonElement, this.index, composer, intValue);
                return invoke$difficultyCardContent;
            }
        }
    }
}
