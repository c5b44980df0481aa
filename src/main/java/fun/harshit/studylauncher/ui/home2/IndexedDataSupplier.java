/*
 * Stores an untyped data object and an int. On invoke it casts data to the type the kind requires:
 * LifeData for selectMood, c_2 for home2BodyItem, or Context for startFocusSession.
 */
package fun.harshit.studylauncher.ui.home2;

import W4.c_2;

import android.content.Context;

public final class IndexedDataSupplier implements W4.a_2 {
    public final int kind;
    public final Object data;
    public final int index;

    public IndexedDataSupplier(Object data, int index, int kind) {
        this.kind = kind;
        this.data = data;
        this.index = index;
    }

    @Override public final Object invoke() {
        switch (kind) {
            case 0: return Home2LifeKt$Water2$1.selectMood((LifeData) this.data, this.index);
            // In this case index comes first in the argument list, the reverse of the other two
            // cases.
            case 1: return Home2ScreenKt.home2BodyItem(this.index, (c_2) this.data);
            default: return Home2TilesKt.startFocusSession((Context) this.data, this.index);
        }
    }
}
