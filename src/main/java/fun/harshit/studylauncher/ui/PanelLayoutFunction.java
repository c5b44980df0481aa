/*
 * Packs the arguments of one of three calls into shared fields, so a single TwoArgFunction class
 * can later invoke that call with a Composer and an Integer. The List/Store/FocusState constructor
 * sets selector 0 for DrawerKt.drawerList. The IslandDiagModel constructor sets 1 for
 * IslandDiagnosticsKt.islandDiagContent, and the DsSlotSpec constructor sets 2 for
 * Home2NestedKt.nestedSlot. invoke casts each field back to what its constructor stored, so a
 * constructor and its case must change together.
 */
package fun.harshit.studylauncher.ui;

import design.DsSlotSpec;
import fun.harshit.studylauncher.data.Store;
import fun.harshit.studylauncher.ui.home2.Home2NestedKt;
import layout.Modifier;
import runtime.Composer;

import java.util.List;

public final class PanelLayoutFunction implements functions.TwoArgFunction {
    /**
     * Only the constructors set this, to 0, 1 or 2; invoke's default branch handles 2.
     */
    public final int selector;
    // The shared fields hold different arguments depending on the selector set by each constructor.
    public final Object primary;
    /**
     * Passed uncast as the action argument in every case, and every constructor accepts a
     * NoArgFunction here.
     */
    public final functions.NoArgFunction action;
    public final Object secondary;
    public final Object tertiary;
    /**
     * Holds a OneArgFunction for selectors 0 and 1 and a NoArgFunction for selector 2, and invoke
     * recasts it accordingly.
     */
    public final common.FunctionBase firstCompare;
    /**
     * Holds a OneArgFunction for selectors 0 and 1 and a functions.CallbackFn for selector 2.
     */
    public final common.FunctionBase secondCompare;
    /**
     * Holds a Modifier for selectors 0 and 2, but a NoArgFunction for selector 1.
     */
    public final Object extra;
    /**
     * Both counts are passed unchanged, just before the Composer, in every case.
     */
    public final int leftCount;
    public final int rightCount;

    public PanelLayoutFunction(List primary, Store secondary, FocusState tertiary, functions.OneArgFunction firstCompare,
                        functions.OneArgFunction secondCompare, functions.NoArgFunction action, Modifier extra, int leftCount,
                        int rightCount) {
        this.selector = 0;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.firstCompare = firstCompare;
        this.secondCompare = secondCompare;
        this.action = action;
        this.extra = extra;
        this.leftCount = leftCount;
        this.rightCount = rightCount;
    }

    /**
     * The parameter order differs from the field order: action comes fourth and secondCompare
     * seventh, which is the order nestedSlot receives them in invoke.
     */
    public PanelLayoutFunction(DsSlotSpec primary, String secondary, String tertiary, functions.NoArgFunction action,
                        functions.NoArgFunction firstCompare, Modifier extra, functions.CallbackFn secondCompare, int leftCount,
                        int rightCount) {
        this.selector = 2;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.action = action;
        this.firstCompare = firstCompare;
        this.extra = extra;
        this.secondCompare = secondCompare;
        this.leftCount = leftCount;
        this.rightCount = rightCount;
    }

    /**
     * Here secondary, tertiary and extra all hold NoArgFunctions; invoke passes them to
     * islandDiagContent in the order model, action, secondary, tertiary, firstCompare,
     * secondCompare, extra.
     */
    public PanelLayoutFunction(IslandDiagModel primary, functions.NoArgFunction action, functions.NoArgFunction secondary,
                        functions.NoArgFunction tertiary, functions.OneArgFunction firstCompare,
                        functions.OneArgFunction secondCompare, functions.NoArgFunction extra, int leftCount,
                        int rightCount) {
        this.selector = 1;
        this.primary = primary;
        this.action = action;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.firstCompare = firstCompare;
        this.secondCompare = secondCompare;
        this.extra = extra;
        this.leftCount = leftCount;
        this.rightCount = rightCount;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (this.selector) {
            case 0:
                Composer composer2 = (Composer) composer;
                int changed3 = ((Integer) changed).intValue();
                int left = this.leftCount;
                int right = this.rightCount;
                return DrawerKt.drawerList((List) this.primary, (Store) this.secondary, (FocusState) this.tertiary,
                        (functions.OneArgFunction) this.firstCompare, (functions.OneArgFunction) this.secondCompare,
                        this.action, (Modifier) this.extra, left, right, composer2, changed3);
            case 1:
                Composer composer3 = (Composer) composer;
                int changedInt = ((Integer) changed).intValue();
                int left2 = this.leftCount;
                int right2 = this.rightCount;
                return IslandDiagnosticsKt.islandDiagContent((IslandDiagModel) this.primary, this.action,
                        (functions.NoArgFunction) this.secondary, (functions.NoArgFunction) this.tertiary,
                        (functions.OneArgFunction) this.firstCompare, (functions.OneArgFunction) this.secondCompare,
                        (functions.NoArgFunction) this.extra, left2, right2, composer3, changedInt);
            default:
                Composer composerObj = (Composer) composer;
                int changedInt2 = ((Integer) changed).intValue();
                int idx1 = this.leftCount;
                int idx2 = this.rightCount;
                return Home2NestedKt.nestedSlot((DsSlotSpec) this.primary, (String) this.secondary, (String) this.tertiary,
                        this.action, (functions.NoArgFunction) this.firstCompare, (Modifier) this.extra,
                        (functions.CallbackFn) this.secondCompare, idx1, idx2, composerObj, changedInt2);
        }
    }
}
