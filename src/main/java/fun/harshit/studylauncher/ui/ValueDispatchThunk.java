/*
 * Captures an int state reference and, as a one-argument function, passes it with the call's
 * argument to one of twenty-three handlers chosen by kind. The argument's expected type depends on
 * kind. Most kinds take an Integer; a few take a ListScope, String or DragEvent; several take a
 * Boolean, which is unboxed here before the call.
 */
package fun.harshit.studylauncher.ui;

import density.DragEvent;
import functions.OneArgFunction;
import lazy.ListScope;
import runtime.IntStateRef;

/** One-arg callback that captures an {@link IntStateRef}. */
public final class ValueDispatchThunk implements OneArgFunction {

    public final int kind;
    public final IntStateRef state;

    public ValueDispatchThunk(int kind, IntStateRef state) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(final Object step) {
        switch (kind) {
            case 0:
                // Integer handlers take the argument first and the state second.
                return ComposableSingletons$DsGalleryKt$2.setColumns((Integer)step, state);
            case 1:
                return ComposableSingletons$DsGalleryKt$10.setRollValue((Integer)step, state);
            case 2:
                return ComposableSingletons$DsGalleryKt$27.selectTab((Integer)step, state);
            case 3:
                return LauncherKt$LauncherRootInner$22.selectPage((Integer)step, state);
            case 4:
                return LauncherKt$LauncherRootInner$22.selectTab((Integer)step, state);
            case 5:
                return LauncherKt$LauncherRootInner$22$8$13$2.setPage((Integer)step, state);
            case 6:
                return LauncherSettingsKt$RoutineBuilder$3.updateMinutes((Integer)step, state);
            case 7:
                // Kind 7 reverses that order, putting the state first, and expects a ListScope
                // instead of an Integer.
                return LauncherSettingsKt$RoutinesSettings$7.buildTemplateList(state, (ListScope)step);
            case 8:
                return MissionKt$MissionEditor$3.setStart((Integer)step, state);
            case 9:
                return MissionKt$MissionEditor$3.setEnd((Integer)step, state);
            case 10:
                // Kinds 10 and 11 expect a String, also placed after the state.
                return PlotUiKt$PanelEditor$1.setHeightSize(state, (String)step);
            case 11:
                return RuleBuilderKt$OperandPicker$1$2.setLineIndex(state, (String)step);
            case 12:
                return SmartKt$ModesSettings$2$3.setIndex((Integer)step, state);
            case 13:
                // Kind 13 expects a DragEvent, again after the state.
                return DrawerKt.onDrag(state, (DragEvent)step);
            case 14:
                return IntelUiKt.setScreenTab((Integer)step, state);
            case 15:
                return LauncherKt.selectTab((Integer)step, state);
            case 16:
                // Kinds 16 to 20 and the default unbox a Boolean with booleanValue, so a null
                // argument throws NullPointerException on this line rather than inside the
                // handler.
                return LauncherSettingsKt.bumpRoutineVersion(state, ((Boolean)step).booleanValue());
            case 17:
                return NotifMirrorSettingsKt.setMasterToggle(state, ((Boolean)step).booleanValue());
            case 18:
                return NotifMirrorSettingsKt.setRulesSyncFlag(state, ((Boolean)step).booleanValue());
            case 19:
                return NotifMirrorSettingsKt.setKillToggle(state, ((Boolean)step).booleanValue());
            case 20:
                return NotifMirrorSettingsKt.setCallAlertsToggle(state, ((Boolean)step).booleanValue());
            case 21:
                return ReaderKt.setAttempt((Integer)step, state);
            // Any kind above 21 or below 0 falls to bumpAccessRefresh, so it too must receive a
            // Boolean.
            default:
                return SmartKt.bumpAccessRefresh(state, ((Boolean)step).booleanValue());
        }
    }
}
