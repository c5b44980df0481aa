/*
 * Binds a StudyState, a FocusState, a Store, a List, a W4.a_2 and an int for one of two SmartKt
 * calls with the same parameter list, run by invoke(composer, changed): nowCardUpdate for selector
 * 0 and nowCardRefresh for any other. The caller picks the selector in the constructor. The six
 * captured fields are passed in declaration order, followed by composer cast to W.o_2 and changed
 * unboxed from Integer.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.Store;
import fun.harshit.studylauncher.data.StudyState;

import java.util.List;

public final class SmartPageFunction implements W4.e_2 {
    // picks the call made by invoke()
    public final int selector;
    public final StudyState homeDrawerState;
    public final FocusState hapticIfAllowed;
    public final Store homeDrawerScope;
    public final List context;
    public final W4.a_2 triggerEmc;
    /**
     * Passed as an int after the W4.a_2 in both calls, separate from the changed value that invoke
     * receives.
     */
    public final int triggerStt;

    public SmartPageFunction(StudyState homeDrawerState, FocusState hapticIfAllowed, Store homeDrawerScope, List context, W4.a_2 triggerEmc, int triggerStt, int selector) {
        this.selector = selector;
        this.homeDrawerState = homeDrawerState;
        this.hapticIfAllowed = hapticIfAllowed;
        this.homeDrawerScope = homeDrawerScope;
        this.context = context;
        this.triggerEmc = triggerEmc;
        this.triggerStt = triggerStt;
    }

    @Override // W4.e_2
    public final Object invoke(Object composer, Object changed) {
        switch (this.selector) {
            case 0:
                return SmartKt.nowCardUpdate(this.homeDrawerState, this.hapticIfAllowed, this.homeDrawerScope, this.context, this.triggerEmc, this.triggerStt, (W.o_2) composer, ((Integer) changed).intValue());
            default:
                return SmartKt.nowCardRefresh(this.homeDrawerState, this.hapticIfAllowed, this.homeDrawerScope, this.context, this.triggerEmc, this.triggerStt, (W.o_2) composer, ((Integer) changed).intValue());
        }
    }
}
