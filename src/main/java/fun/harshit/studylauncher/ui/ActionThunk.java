/*
 * Packs the arguments for one of three deferred calls into fixed slots and makes that call when
 * invoke() runs with no arguments, returning whatever the called method returns. Each constructor
 * hard-codes kind as 0, 1 or 2, and invoke() switches on kind to cast the slots back to the types
 * that constructor accepted. The same slot holds different types per kind: arg1 is a g0.u_2 for
 * kind 0, a Mode for kind 1 and a Context for kind 2. In all three kinds the target receives the
 * values in the same order as the constructor's parameters.
 */
package fun.harshit.studylauncher.ui;

import W.f0_2;

import android.content.Context;

import fun.harshit.studylauncher.Mode;
import fun.harshit.studylauncher.data.Mission;

import java.util.List;

public final class ActionThunk implements W4.a_2 {
    // Selects which call invoke() makes.
    public final int kind;
    /**
     * Slot meaning depends on kind; each case in invoke() shows the type a slot must hold.
     */
    public final Object arg0;
    public final Object arg1;
    public final Object arg2;
    public final W.i0_2 arg3;
    public final W.i0_2 arg4;
    public final W.i0_2 arg5;
    public final Object arg6;
    public final W.i0_2 arg7;
    public final W.i0_2 arg8;
    public final Object arg9;

    /**
     * Kind 0 puts each parameter in the slot of matching position, so arg0 to arg9 reach
     * loadPresetRule in parameter order.
     */
    public ActionThunk(String name, g0.u_2 firstConfig, g0.u_2 secondConfig, W.i0_2 draft, W.i0_2 invokePresetRule, W.i0_2 state, W.i0_2 builtInAction, W.i0_2 syncPresetAppearance, W.i0_2 loadWebhookPreset, W.i0_2 loadPresetRule) {
        this.kind = 0;
        this.arg0 = name;
        this.arg1 = firstConfig;
        this.arg2 = secondConfig;
        this.arg3 = draft;
        this.arg4 = invokePresetRule;
        this.arg5 = state;
        this.arg6 = builtInAction;
        this.arg7 = syncPresetAppearance;
        this.arg8 = loadWebhookPreset;
        this.arg9 = loadPresetRule;
    }

    /**
     * Kind 1 stores mode and display in arg1 and arg2, which pushes draft and queryState into arg3
     * and arg4; invoke() reads them back so saveModeFromEditor still gets parameter order.
     */
    public ActionThunk(List items, W.i0_2 draft, Mode mode, W.i0_2 queryState, f0_2 display, W.i0_2 shouldFetch, W.i0_2 playbackToken, W.i0_2 error, f0_2 quality, W.i0_2 latestChunk) {
        this.kind = 1;
        this.arg0 = items;
        this.arg3 = draft;
        this.arg1 = mode;
        this.arg4 = queryState;
        this.arg2 = display;
        this.arg5 = shouldFetch;
        this.arg6 = playbackToken;
        this.arg7 = error;
        this.arg9 = quality;
        this.arg8 = latestChunk;
    }

    /**
     * Kind 2 places f0_2 values in arg7 and arg8 and a W4.c_2 in arg6, all cast back to those
     * types in invoke().
     */
    public ActionThunk(n5.c_2 h, W.i0_2 s, W.i0_2 targetSite2Key, Context context, W4.a_2 noArgFunction, W4.c_2 clearCompQuickLaunch, W.i0_2 statusEntries, f0_2 visitedLinksOnly, f0_2 backgroundThemeOptions, Mission syncMission) {
        this.kind = 2;
        this.arg0 = h;
        this.arg3 = s;
        this.arg4 = targetSite2Key;
        this.arg1 = context;
        this.arg2 = noArgFunction;
        this.arg6 = clearCompQuickLaunch;
        this.arg5 = statusEntries;
        this.arg7 = visitedLinksOnly;
        this.arg8 = backgroundThemeOptions;
        this.arg9 = syncMission;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                return RuleBuilderKt$RuleBuilder$2$1$1$1$1$2$3.loadPresetRule((String) this.arg0, (g0.u_2) this.arg1, (g0.u_2) this.arg2, this.arg3, this.arg4, this.arg5, (W.i0_2) this.arg6, this.arg7, this.arg8, (W.i0_2) this.arg9);
            }
            case 1: {
                return SmartKt.saveModeFromEditor((List) this.arg0, this.arg3, (Mode) this.arg1, this.arg4, (f0_2) this.arg2, this.arg5, (W.i0_2) this.arg6, this.arg7, (f0_2) this.arg9, this.arg8);
            }
            // Only kind 2 reaches this branch, because no constructor sets any other kind.
            default: {
                return StudyToolsKt.startMockInterview((n5.c_2) this.arg0, this.arg3, this.arg4, (Context) this.arg1, (W4.a_2) this.arg2, (W4.c_2) this.arg6, this.arg5, (f0_2) this.arg7, (f0_2) this.arg8, (Mission) this.arg9);
            }
        }
    }
}
