/*
 * Binds an index, a list and an f0_2 state to one of two calls in
 * StrategiesUiKt$TradesChartPanel$3. The constructor, and so kind, is picked only by argument
 * order: (int, List, f0_2) gives kind 0, zoomSpan, and (List, int, f0_2) gives kind 1,
 * clampScrollBy.
 */
package fun.harshit.studylauncher.ui;

import W.f0_2;

import java.util.List;

public final class SwitchListCallback implements W4.c_2 {
    // Selects which call invoke() makes.
    public final int kind;
    public final int index;
    public final List list;
    public final f0_2 state;

    @Override
    public final Object invoke(Object arg) {
        switch (this.kind) {
            case 0:
                // Kind 0 expects a Float argument and kind 1 an Integer. A null argument throws
                // NullPointerException on unboxing, and the other boxed type throws
                // ClassCastException.
                return StrategiesUiKt$TradesChartPanel$3.zoomSpan(this.index, this.list, this.state, ((Float) arg).floatValue());
            default:
                return StrategiesUiKt$TradesChartPanel$3.clampScrollBy(this.list, this.index, this.state, ((Integer) arg).intValue());
        }
    }

    public SwitchListCallback(int index, List list, f0_2 state) {
        this.kind = 0;
        this.index = index;
        this.list = list;
        this.state = state;
    }

    public SwitchListCallback(List list, int index, f0_2 state) {
        this.kind = 1;
        this.list = list;
        this.index = index;
        this.state = state;
    }
}
