/*
 * Two-argument callback that stores fifteen plot-panel values and, on each call, passes them
 * unchanged in constructor order to PlotUiKt.plotPanel, then adds the Composer and int it
 * receives.
 */
package fun.harshit.studylauncher.ui;

import androidx.compose.runtime.Composer;

import fun.harshit.studylauncher.data.PDs;
import fun.harshit.studylauncher.data.PPanel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class PlotCall implements Function2 {
    public final PPanel panel;
    public final PDs data;
    public final String title;
    public final int count;
    public final long windowMillis;
    public final boolean flagOne;
    public final boolean flagTwo;
    public final boolean flagThree;
    public final Function0 onOne;
    public final Function0 onTwo;
    public final Function0 onThree;
    public final Function0 onFour;
    public final Function0 onFive;
    public final int firstIndex;
    public final int secondIndex;

    /**
     * Fields are assigned purely by position, so the five Function0 parameters become onOne
     * through onFive in order, and i2 and i3 become firstIndex and secondIndex. Reordering
     * parameters here or in plotPanel mismatches same-typed values silently, since the compiler
     * cannot catch swapped ints, booleans or Function0s.
     */
    public PlotCall(PPanel panel, PDs d, String str, int i, long j, boolean z, boolean z2, boolean z3, Function0 function0, Function0 function02, Function0 function03, Function0 function04, Function0 function05, int i2, int i3) {
        this.panel = panel;
        this.data = d;
        this.title = str;
        this.count = i;
        this.windowMillis = j;
        this.flagOne = z;
        this.flagTwo = z2;
        this.flagThree = z3;
        this.onOne = function0;
        this.onTwo = function02;
        this.onThree = function03;
        this.onFour = function04;
        this.onFive = function05;
        this.firstIndex = i2;
        this.secondIndex = i3;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // obj2 must be a non-null Integer, because it is unboxed before the call.
        return PlotUiKt.plotPanel(this.panel, this.data, this.title, this.count, this.windowMillis, this.flagOne, this.flagTwo, this.flagThree, this.onOne, this.onTwo, this.onThree, this.onFour, this.onFive, this.firstIndex, this.secondIndex, (Composer) obj, ((Integer) obj2).intValue());
    }
}
