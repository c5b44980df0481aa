/*
 * Defers one of two composable rows that need more captured values than the neighbouring wrappers:
 * variant 0 renders a settings category section and variant 1 a suite row item. Each constructor
 * fixes its own variant and maps its arguments onto the shared fields. As a result, target,
 * source, payload and extra hold different types depending on which constructor ran, and invoke
 * casts them back to match.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.SuiteBusy;
import fun.harshit.studylauncher.SuiteRow;
import fun.harshit.studylauncher.data.Store;
import fun.harshit.studylauncher.data.StudyState;

public final class SettingsSectionFunction implements W4.e_2 {
    public final int variant;
    public final Object target;
    public final Object source;
    public final boolean flag;
    public final W4.a_2 onAction;
    public final Object payload;
    public final Object extra;
    public final int changedFlags;

    /**
     * Variant 0 stores the study state in payload and the modifier in extra; onAction is its only
     * action.
     */
    public SettingsSectionFunction(Cat cat, Store store, StudyState studyState, boolean flag, i0.q_2 modifier, W4.a_2 onAction, int changedFlags) {
        this.variant = 0;
        this.target = cat;
        this.source = store;
        this.payload = studyState;
        this.flag = flag;
        this.extra = modifier;
        this.onAction = onAction;
        this.changedFlags = changedFlags;
    }

    /**
     * Variant 1 reuses payload and extra for the second and third actions, and invoke casts both
     * back to W4.a_2.
     */
    public SettingsSectionFunction(SuiteRow suiteRow, SuiteBusy suiteBusy, boolean flag, W4.a_2 onAction, W4.a_2 secondAction, W4.a_2 thirdAction, int changedFlags) {
        this.variant = 1;
        this.target = suiteRow;
        this.source = suiteBusy;
        this.flag = flag;
        this.onAction = onAction;
        this.payload = secondAction;
        this.extra = thirdAction;
        this.changedFlags = changedFlags;
    }

    @Override // W4.e_2
    public final Object invoke(Object composerArg, Object changedArg) {
        // variant is final and set only by the two constructors, so it is always 0 or 1, and the
        // default branch handles 1.
        switch (this.variant) {
            case 0:
                W.o_2 composer = (W.o_2) composerArg;
                int intValue = ((Integer) changedArg).intValue();
                // changedFlags is the value captured at construction and intValue the one supplied
                // now; the target receives both.
                return SettingsKt.categorySection((Cat) this.target, (Store) this.source, (StudyState) this.payload, this.flag, (i0.q_2) this.extra, this.onAction, this.changedFlags, composer, intValue);
            default:
                W.o_2 composer2 = (W.o_2) composerArg;
                int intValue2 = ((Integer) changedArg).intValue();
                SuiteRow suiteRow = (SuiteRow) this.target;
                SuiteBusy suiteBusy = (SuiteBusy) this.source;
                boolean flag = this.flag;
                W4.a_2 onAction = this.onAction;
                return SuiteUiKt.suiteRowItem(suiteRow, suiteBusy, flag, onAction, (W4.a_2) this.payload, (W4.a_2) this.extra, this.changedFlags, composer2, intValue2);
        }
    }
}
