/*
 * Defers one of four calls until invoke() runs: BooksPagedKt$ImageReaderBody$12$1$1$2.onPageClick,
 * MarketsKt$ChartPanel$4$8$2.onSelect, MarketsKt$IndicatorManager$2$1$1$13$2.removeIndicatorAt or
 * PlotUiKt$PlotHome$2$1$renderPanel$1.deletePanel. All four reuse the Object slots first to fourth
 * plus an int index, and kind tells invoke how to cast the slots back. Two typed constructors fix
 * kind 0 and kind 1. The general one takes kind from the caller, who must then supply objects that
 * match the casts of the chosen case.
 */
package fun.harshit.studylauncher.ui;

import W.f0_2;

import fun.harshit.core.ds.DsSnack;
import fun.harshit.core.ds.InWindowUndo;
import fun.harshit.studylauncher.data.Inst;
import fun.harshit.studylauncher.data.PDash;
import fun.harshit.studylauncher.data.PPanel;
import fun.harshit.studylauncher.data.Store;

import java.util.List;

public final class SwitchMixedThunk implements W4.a_2 {
    // Selects which call invoke() makes.
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final int index;
    public final Object fourth;

    @Override
    public final Object invoke() {
        // A slot whose type does not match its case fails only here, as ClassCastException. Kind 2
        // expects List, W4.c_2, InWindowUndo and Inst in first to fourth. Kind 3 and any other
        // unmatched value expect PDash, DsSnack, PPanel and W.i0_2.
        switch (this.kind) {
            case 0:
                return BooksPagedKt$ImageReaderBody$12$1$1$2.onPageClick((D.K_2[]) this.first, (h5.A_2) this.second, (f0_2) this.third, this.index, (int[]) this.fourth);
            case 1:
                return MarketsKt$ChartPanel$4$8$2.onSelect(this.index, (Store) this.first, (String) this.second, (f0_2) this.third, (f0_2) this.fourth);
            case 2:
                return MarketsKt$IndicatorManager$2$1$1$13$2.removeIndicatorAt((List) this.first, (W4.c_2) this.second, (InWindowUndo) this.third, (Inst) this.fourth, this.index);
            default:
                return PlotUiKt$PlotHome$2$1$renderPanel$1.deletePanel((PDash) this.first, (DsSnack) this.second, (PPanel) this.third, (W.i0_2) this.fourth, this.index);
        }
    }

    /**
     * Parameters run (first, second, third, fourth, index, kind), unlike the typed constructors
     * below, so slots must be matched by name rather than by position.
     */
    public SwitchMixedThunk(Object first, Object second, Object third, Object fourth, int index, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.index = index;
    }

    /**
     * Kind 1 layout: Store in first, label in second, the two f0_2 states in third and fourth;
     * case 1 passes index before them.
     */
    public SwitchMixedThunk(int index, Store store, String label, f0_2 firstState, f0_2 secondState) {
        this.kind = 1;
        this.index = index;
        this.first = store;
        this.second = label;
        this.third = firstState;
        this.fourth = secondState;
    }

    /**
     * Kind 0 layout: D.K_2 array in first, scope in second, f0_2 in third, offsets in fourth; case
     * 0 passes index between state and offsets.
     */
    public SwitchMixedThunk(D.K_2[] items, h5.A_2 scope, f0_2 state, int index, int[] offsets) {
        this.kind = 0;
        this.first = items;
        this.second = scope;
        this.third = state;
        this.index = index;
        this.fourth = offsets;
    }
}
