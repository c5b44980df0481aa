/*
 * Captures the arguments of one of seven composable calls and replays them when invoked with a
 * composer and an integer. Each constructor fixes caseIndex from its parameter list, from 0 to 6,
 * and stores its arguments in the shared arg slots. invoke casts the slots back to that case's
 * types and passes them in the same order as the constructor's parameters, followed by
 * changedFlags, defaultFlags, the composer and the integer. A given parameter lands in a different
 * slot from case to case, so a constructor and its branch in invoke must be changed together.
 */
package fun.harshit.core.ds;

import W4.c_2;

import fun.harshit.studylauncher.island.IslandCallbacks;
import fun.harshit.studylauncher.island.IslandPillKt;
import fun.harshit.studylauncher.island.IslandUi;
import fun.harshit.studylauncher.ui.AgentUiKt;
import fun.harshit.studylauncher.ui.ChartControlsKt;
import fun.harshit.studylauncher.ui.ChatState;

import i0.q_2;

import java.util.List;

/** Restart lambdas of several composables; {@code caseIndex} picks the one to call. */
public final class DsContentDispatcher implements W4.e_2 {
    /**
     * No constructor takes it as a parameter; values 0 to 5 have their own branches and 6 reaches
     * the default one.
     */
    public final int caseIndex;
    /**
     * Slots are untyped and reused: arg1 is a String in cases 0, 1 and 3, an IslandUi in case 4
     * and a List in case 5, while case 6 keeps its List in arg4.
     */
    public final Object arg1;
    public final Object arg2;
    /**
     * The one slot with a fixed type; every branch passes it without a cast.
     */
    public final q_2 arg3;
    public final Object arg4;
    public final Object arg5;
    public final Object arg6;
    public final int changedFlags;
    public final int defaultFlags;

    public DsContentDispatcher(String arg1, Object arg2, List arg4, c_2 arg5, q_2 arg3, c_2 arg6, int changedFlags, int defaultFlags) {
        this.caseIndex = 3;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg4 = arg4;
        this.arg5 = arg5;
        this.arg3 = arg3;
        this.arg6 = arg6;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    /**
     * Case 2, the one layout that holds a p0.v0_2, stored in arg4.
     */
    public DsContentDispatcher(List arg2, q_2 arg3, W4.a_2 arg6, p0.v0_2 arg4, String arg1, W4.e_2 arg5, int changedFlags, int defaultFlags) {
        this.caseIndex = 2;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg6 = arg6;
        this.arg4 = arg4;
        this.arg1 = arg1;
        this.arg5 = arg5;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    public DsContentDispatcher(List arg4, String arg1, c_2 arg5, q_2 arg3, c_2 arg6, String arg2, int changedFlags, int defaultFlags) {
        this.caseIndex = 6;
        this.arg4 = arg4;
        this.arg1 = arg1;
        this.arg5 = arg5;
        this.arg3 = arg3;
        this.arg6 = arg6;
        this.arg2 = arg2;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    public DsContentDispatcher(String arg1, q_2 arg3, String arg2, v0.g_2 arg5, String arg4, W4.a_2 arg6, int changedFlags, int defaultFlags) {
        this.caseIndex = 0;
        this.arg1 = arg1;
        this.arg3 = arg3;
        this.arg2 = arg2;
        this.arg5 = arg5;
        this.arg4 = arg4;
        this.arg6 = arg6;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    /**
     * Case 4 takes boxed Long and Float, so arg4 and arg6 may hold null; the casts in invoke
     * accept null and do not unbox them.
     */
    public DsContentDispatcher(IslandUi arg1, IslandCallbacks arg2, q_2 arg3, Long arg4, c_2 arg5, Float arg6, int changedFlags, int defaultFlags) {
        this.caseIndex = 4;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
        this.arg5 = arg5;
        this.arg6 = arg6;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    public DsContentDispatcher(List arg1, ChatState arg2, c_2 arg4, W4.a_2 arg6, q_2 arg3, W4.a_2 arg5, int changedFlags, int defaultFlags) {
        this.caseIndex = 5;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg4 = arg4;
        this.arg6 = arg6;
        this.arg3 = arg3;
        this.arg5 = arg5;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    /**
     * Case 1: the two W4.f_2 values in arg4 and arg5 reach invokeDsDialogStack in that order.
     */
    public DsContentDispatcher(String arg1, W4.a_2 arg6, q_2 arg3, String arg2, W4.f_2 arg4, W4.f_2 arg5, int changedFlags, int defaultFlags) {
        this.caseIndex = 1;
        this.arg1 = arg1;
        this.arg6 = arg6;
        this.arg3 = arg3;
        this.arg2 = arg2;
        this.arg4 = arg4;
        this.arg5 = arg5;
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
                return DsClarityStatesKt.updateEmptyState((String) this.arg1, this.arg3, (String) this.arg2, (v0.g_2) this.arg5, (String) this.arg4, (W4.a_2) this.arg6, this.changedFlags, this.defaultFlags, composer, force);
            case 1:
                return DsExtraBKt.invokeDsDialogStack((String) this.arg1, (W4.a_2) this.arg6, this.arg3, (String) this.arg2, (W4.f_2) this.arg4, (W4.f_2) this.arg5, this.changedFlags, this.defaultFlags, composer, force);
            case 2:
                return DsExtraDKt.redrawDsContextMenu((List) this.arg2, this.arg3, (W4.a_2) this.arg6, (p0.v0_2) this.arg4, (String) this.arg1, (W4.e_2) this.arg5, this.changedFlags, this.defaultFlags, composer, force);
            // Case 3 passes arg2 without a cast, so that slot may hold any type.
            case 3:
                return DsExtraDKt.redrawDsChipMenu((String) this.arg1, this.arg2, (List) this.arg4, (c_2) this.arg5, this.arg3, (c_2) this.arg6, this.changedFlags, this.defaultFlags, composer, force);
            case 4:
                return IslandPillKt.islandPill((IslandUi) this.arg1, (IslandCallbacks) this.arg2, this.arg3, (Long) this.arg4, (c_2) this.arg5, (Float) this.arg6, this.changedFlags, this.defaultFlags, composer, force);
            case 5:
                return AgentUiKt.recomposeAiChat((List) this.arg1, (ChatState) this.arg2, (c_2) this.arg4, (W4.a_2) this.arg6, this.arg3, (W4.a_2) this.arg5, this.changedFlags, this.defaultFlags, composer, force);
            // Reached by case 6 and by any other index, since no constructor here sets a value
            // above 6.
            default:
                return ChartControlsKt.smallPillsAction((List) this.arg4, (String) this.arg1, (c_2) this.arg5, this.arg3, (c_2) this.arg6, (String) this.arg2, this.changedFlags, this.defaultFlags, composer, force);
        }
    }
}
