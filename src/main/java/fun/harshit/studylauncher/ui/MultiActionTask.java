/*
 * Stores up to eight captured arguments for one of five calls (setEffort, saveSource,
 * saveMissionFromForm, onKillStrategy or strategyDetailBlock), which invoke() runs with no
 * arguments. Each constructor fixes the selector, and its parameter list is written in exactly the
 * order the selected call reads the slots, so a caller only has to match the target's signature.
 * Slots third and fourth are typed W.i0_2 and passed without a cast. The other six are Object and
 * cast per branch, so one slot can hold a String in one case and a W.i0_2 or f0_2 in another.
 */
package fun.harshit.studylauncher.ui;

import W.f0_2;

import fun.harshit.core.ds.DsSnack;
import fun.harshit.studylauncher.data.PDs;
import fun.harshit.studylauncher.data.PaperStrategy;
import fun.harshit.studylauncher.data.Store;
import fun.harshit.studylauncher.jarvis.BrainCategory;
import fun.harshit.studylauncher.jarvis.BrainChoice;
import fun.harshit.studylauncher.jarvis.ModelCatalog;
import fun.harshit.studylauncher.jarvis.ModelConfigApi;

import java.util.List;

public final class MultiActionTask implements W4.a_2 {
    // picks the call made by invoke()
    public final int selector;
    /**
     * What each Object slot holds depends on the selector. For example, slot seventh is a
     * ModelCatalog for 0, a List for 1, a W.i0_2 for 2 and 4, and a PaperStrategy for 3.
     */
    public final Object first;
    public final Object second;
    public final W.i0_2 third;
    public final W.i0_2 fourth;
    public final Object fifth;
    public final Object sixth;
    public final Object seventh;
    public final Object eighth;

    /**
     * Sets selector 4, the only value any constructor sets outside 0 to 3, so this is the object
     * that reaches the default branch and strategyDetailBlock.
     */
    public MultiActionTask(DsSnack first, PaperStrategy second, W.i0_2 third, W.i0_2 fourth, String fifth, h5.A_2 sixth, W.i0_2 seventh, f0_2 eighth) {
        this.selector = 4;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.seventh = seventh;
        this.eighth = eighth;
    }

    public MultiActionTask(PDs first, W4.c_2 second, List seventh, W.i0_2 third, W.i0_2 fourth, W.i0_2 fifth, W.i0_2 sixth, W.i0_2 eighth) {
        this.selector = 1;
        this.first = first;
        this.second = second;
        this.seventh = seventh;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.eighth = eighth;
    }

    public MultiActionTask(Store first, W4.a_2 second, W.i0_2 third, W.i0_2 fourth, W.i0_2 seventh, f0_2 fifth, f0_2 sixth, W.i0_2 eighth) {
        this.selector = 2;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.seventh = seventh;
        this.fifth = fifth;
        this.sixth = sixth;
        this.eighth = eighth;
    }

    public MultiActionTask(BrainCategory first, BrainChoice second, ModelCatalog seventh, String fifth, W.i0_2 third, h5.A_2 sixth, ModelConfigApi eighth, W.i0_2 fourth) {
        this.selector = 0;
        this.first = first;
        this.second = second;
        this.seventh = seventh;
        this.fifth = fifth;
        this.third = third;
        this.sixth = sixth;
        this.eighth = eighth;
        this.fourth = fourth;
    }

    public MultiActionTask(n5.c_2 first, W.i0_2 third, W.i0_2 fourth, W.i0_2 second, PaperStrategy seventh, W4.a_2 fifth, W4.a_2 sixth, W.i0_2 eighth) {
        this.selector = 3;
        this.first = first;
        this.third = third;
        this.fourth = fourth;
        this.second = second;
        this.seventh = seventh;
        this.fifth = fifth;
        this.sixth = sixth;
        this.eighth = eighth;
    }

    @Override // W4.a_2
    public final Object invoke() {
        // Every constructor sets a selector from 0 to 4 and the field is final, so each object
        // reaches the branch whose casts line up with the types its constructor accepted.
        switch (this.selector) {
            case 0:
                return JarvisSettingsKt$KeelBrainSection$2$6.setEffort((BrainCategory) this.first, (BrainChoice) this.second, (ModelCatalog) this.seventh, (String) this.fifth, this.third, (h5.A_2) this.sixth, (ModelConfigApi) this.eighth, this.fourth);
            case 1:
                return PlotUiKt$SourcesSheet$2$1.saveSource((PDs) this.first, (W4.c_2) this.second, (List) this.seventh, this.third, this.fourth, (W.i0_2) this.fifth, (W.i0_2) this.sixth, (W.i0_2) this.eighth);
            case 2:
                return MissionKt.saveMissionFromForm((Store) this.first, (W4.a_2) this.second, this.third, this.fourth, (W.i0_2) this.seventh, (f0_2) this.fifth, (f0_2) this.sixth, (W.i0_2) this.eighth);
            case 3:
                return StrategiesUiKt.onKillStrategy((n5.c_2) this.first, this.third, this.fourth, (W.i0_2) this.second, (PaperStrategy) this.seventh, (W4.a_2) this.fifth, (W4.a_2) this.sixth, (W.i0_2) this.eighth);
            default:
                return StrategiesUiKt.strategyDetailBlock((DsSnack) this.first, (PaperStrategy) this.second, this.third, this.fourth, (String) this.fifth, (h5.A_2) this.sixth, (W.i0_2) this.seventh, (f0_2) this.eighth);
        }
    }
}
