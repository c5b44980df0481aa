/*
 * Replays one of three composable calls, each with eight stored arguments, when invoked with a
 * composer and an integer. Each constructor fixes caseIndex at 0, 1 or 2 and stores its arguments
 * in the untyped arg1 to arg6 slots, the boolean flag and the content field. invoke casts them
 * back per case: case 0 calls DsClarityBarsKt.restartLargeTitleScaffold, case 1
 * StrategiesUiKt.tradesChartPanel, and any other index Home2SettingsKt.recomposeHome2SettingsView.
 */
package fun.harshit.core.ds;

import W4.c_2;

import fun.harshit.studylauncher.data.PaperLeg;
import fun.harshit.studylauncher.data.PaperStrategy;
import fun.harshit.studylauncher.ui.StrategiesUiKt;
import fun.harshit.studylauncher.ui.home2.Home2SettingsKt;

import i0.q_2;

import java.util.List;

/** Restart lambdas of several composables; {@code caseIndex} picks the one to call. */
public final class DsStrategyContent implements W4.e_2 {
    public final int caseIndex;
    /**
     * arg1 is a q_2 in cases 0 and 2 and a PaperStrategy in case 1.
     */
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    public final Object arg4;
    public final Object arg5;
    public final Object arg6;
    /**
     * Its position in the target's arguments differs by case: seventh for cases 0 and 1, second
     * for case 2.
     */
    public final boolean flag;
    public final int changedFlags;
    public final int defaultFlags;
    /**
     * Declared as J4.f_2, yet filled with a W4.e_2 in cases 0 and 2 and a c_2 in case 1; invoke
     * casts it to the type of its branch.
     */
    public final J4.f_2 content;

    public DsStrategyContent(String arg4, q_2 arg1, W4.a_2 arg2, String arg5, W4.f_2 arg3, W4.e_2 content, boolean flag, W4.f_2 arg6, int changedFlags, int defaultFlags) {
        this.caseIndex = 0;
        this.arg4 = arg4;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg5 = arg5;
        this.arg3 = arg3;
        this.content = content;
        this.flag = flag;
        this.arg6 = arg6;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    /**
     * Case 1 stores the slots in numeric order, and tradesChartPanel reads them in that same order
     * before the flag and content.
     */
    public DsStrategyContent(PaperStrategy arg1, PaperStrategy arg2, List arg3, String arg4, String arg5, PaperLeg arg6, boolean flag, c_2 content, int changedFlags, int defaultFlags) {
        this.caseIndex = 1;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
        this.arg5 = arg5;
        this.arg6 = arg6;
        this.flag = flag;
        this.content = content;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    /**
     * Case 2: arg5, arg3 and arg6 hold c_2 values and are passed to recomposeHome2SettingsView in
     * that order, after the List and the flag.
     */
    public DsStrategyContent(List arg4, boolean flag, c_2 arg5, c_2 arg3, c_2 arg6, W4.e_2 content, W4.a_2 arg2, q_2 arg1, int changedFlags, int defaultFlags) {
        this.caseIndex = 2;
        this.arg4 = arg4;
        this.flag = flag;
        this.arg5 = arg5;
        this.arg3 = arg3;
        this.arg6 = arg6;
        this.content = content;
        this.arg2 = arg2;
        this.arg1 = arg1;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object forceArg) {
        W.o_2 composer = (W.o_2) composerArg;
        // Unboxing throws NullPointerException for a null argument and ClassCastException for one
        // that is not an Integer.
        int force = (Integer) forceArg;
        switch (this.caseIndex) {
            case 0:
                return DsClarityBarsKt.restartLargeTitleScaffold((String) this.arg4, (q_2) this.arg1, (W4.a_2) this.arg2, (String) this.arg5, (W4.f_2) this.arg3, (W4.e_2) this.content, this.flag, (W4.f_2) this.arg6, this.changedFlags, this.defaultFlags, composer, force);
            case 1:
                return StrategiesUiKt.tradesChartPanel((PaperStrategy) this.arg1, (PaperStrategy) this.arg2, (List) this.arg3, (String) this.arg4, (String) this.arg5, (PaperLeg) this.arg6, this.flag, (c_2) this.content, this.changedFlags, this.defaultFlags, composer, force);
            default:
                return Home2SettingsKt.recomposeHome2SettingsView((List) this.arg4, this.flag, (c_2) this.arg5, (c_2) this.arg3, (c_2) this.arg6, (W4.e_2) this.content, (W4.a_2) this.arg2, (q_2) this.arg1, this.changedFlags, this.defaultFlags, composer, force);
        }
    }
}
