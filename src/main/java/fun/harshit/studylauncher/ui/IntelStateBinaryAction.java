/*
 * Binds a JsonElement, an IntelState and an index to one of three card builders and, when invoke()
 * gets its two arguments, calls the builder with the bound values followed by those arguments.
 * Kind 0 goes to drilldownCardContent, 1 to planCardContent, and any other value to
 * topicsCardContent.
 */
package fun.harshit.studylauncher.ui;

import kotlinx.serialization.json.JsonElement;

public final class IntelStateBinaryAction implements W4.e_2 {
    // Selects which call invoke() makes.
    public final int kind;
    public final JsonElement element;
    public final IntelState state;
    public final int index;

    public IntelStateBinaryAction(JsonElement jsonElement, IntelState intelState, int index, int kind) {
        this.kind = kind;
        this.element = jsonElement;
        this.state = intelState;
        this.index = index;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        int kind = this.kind;
        W.o_2 it = (W.o_2) p1;
        // Both casts and the unboxing run before the switch, so a null second argument throws
        // NullPointerException and a non-Integer one throws ClassCastException for every kind.
        int intValue = (Integer) p2;
        switch (kind) {
            case 0: {
                JsonElement jsonElement = this.element;
                IntelState intelState = this.state;
                int index = this.index;
                return IntelUiKt.drilldownCardContent(jsonElement, intelState, index, it, intValue);
            }
            case 1: {
                JsonElement jsonElement2 = this.element;
                IntelState intelState2 = this.state;
                int index2 = this.index;
                return IntelUiKt.planCardContent(jsonElement2, intelState2, index2, it, intValue);
            }
            default: {
                JsonElement jsonElement3 = this.element;
                IntelState intelState3 = this.state;
                int index3 = this.index;
                return IntelUiKt.topicsCardContent(jsonElement3, intelState3, index3, it, intValue);
            }
        }
    }
}
