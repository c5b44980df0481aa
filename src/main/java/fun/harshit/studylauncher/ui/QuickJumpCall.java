/*
 * Two-argument callback that stores the sixteen values quick-jump content needs, including a list,
 * the Store, a FocusState, several callbacks and a label. It passes them in constructor order,
 * followed by the Composer and int it receives, to QuickJumpKt.quickJumpContent.
 */
package fun.harshit.studylauncher.ui;

import androidx.compose.runtime.Composer;

import fun.harshit.studylauncher.data.Store;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class QuickJumpCall implements Function2 {
    public final List items;
    public final Store store;
    public final FocusState focusState;
    public final Function1 onFirst;
    public final Function1 onSecond;
    public final Function2 onNested;
    public final Function0 actionOne;
    public final Function0 actionTwo;
    public final Function0 actionThree;
    public final Function0 actionFour;
    public final Function1 onFifth;
    public final Function1 onSixth;
    public final String label;
    public final Function0 actionSeven;
    public final int firstIndex;
    public final int secondIndex;

    /**
     * Each parameter maps to the field in the same position. Many share a type (four Function1,
     * five Function0, two ints), so a reordering here or in quickJumpContent still compiles and
     * mismatches callbacks without any error.
     */
    public QuickJumpCall(List list, Store store, FocusState focusState, Function1 function1, Function1 function12, Function2 function2, Function0 function0, Function0 function02, Function0 function03, Function0 function04, Function1 function13, Function1 function14, String str, Function0 function05, int i, int i2) {
        this.items = list;
        this.store = store;
        this.focusState = focusState;
        this.onFirst = function1;
        this.onSecond = function12;
        this.onNested = function2;
        this.actionOne = function0;
        this.actionTwo = function02;
        this.actionThree = function03;
        this.actionFour = function04;
        this.onFifth = function13;
        this.onSixth = function14;
        this.label = str;
        this.actionSeven = function05;
        this.firstIndex = i;
        this.secondIndex = i2;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // Casting obj to Composer and unboxing obj2 fails at once on a wrong type or a null int,
        // before quickJumpContent runs.
        return QuickJumpKt.quickJumpContent(this.items, this.store, this.focusState, this.onFirst, this.onSecond, this.onNested, this.actionOne, this.actionTwo, this.actionThree, this.actionFour, this.onFifth, this.onSixth, this.label, this.actionSeven, this.firstIndex, this.secondIndex, (Composer) obj, ((Integer) obj2).intValue());
    }
}
