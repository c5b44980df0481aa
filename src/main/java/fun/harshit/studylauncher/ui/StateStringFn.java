/*
 * Adapts one-argument events into calls on thirty static handlers from the plot, rule builder,
 * settings, Shizuku, smart and strategy screens. Each handler receives the captured W.i0_2 plus
 * the event value. The event value p1 is cast per case, so the caller must supply the type the
 * selected handler expects, and that type is checked only when invoke runs.
 */
package fun.harshit.studylauncher.ui;

// One-argument callback capturing a single state holder; the String,
// Integer or Boolean argument goes with it to the handler chosen by
// the selector.
public final class StateStringFn implements W4.c_2 {

    /**
     * Both fields are final, so one instance always forwards to the same handler with the same
     * holder.
     */
    public final int selector; public final W.i0_2 state;

    // 0:PlotUiKt$SourcesSheet$2$1 1:RuleBuilderKt$OperandPicker$1 2:RuleBuilderKt$OperandPicker$1$2 3:RuleBuilderKt$OperandPicker$1$2 4:RuleBuilderKt$RuleBuilder$2$1$1$1 5:RuleBuilderKt$RuleBuilder$2$1$1$1$1$2 6:RuleBuilderKt$RuleBuilder$2$1$1$1$1$4 7:RuleBuilderKt$RuleBuilder$2$1$1$1$1$4 8:RuleBuilderKt$RuleBuilder$2$1$1$1$1$4 9:SettingsKt$SettingsScreen$4$2$1 10:SettingsKt$SettingsScreen$4$2$1 11:SettingsKt$SettingsScreen$4$3$1 12:SettingsKt$SettingsScreen$4$3$1 13:SettingsKt$TrackerBody$1 14:ShizukuSettingsKt$ShizukuSettingsBody$3 15:ShizukuSettingsKt$ShizukuSettingsBody$4 16:ShizukuSettingsKt$ShizukuSettingsBody$4 17:ShizukuSettingsKt$ShizukuSettingsBody$5 18:ShizukuSettingsKt$ShizukuSettingsBody$5 19:ShizukuSettingsKt$ShizukuSettingsBody$5 20:ShizukuSettingsKt$ShizukuSettingsBody$5 21:SmartKt$HiddenDisplayTest$1 22:SmartKt$ModesSettings$2$3 23:SmartKt$ModesSettings$2$3 24:SmartKt$ModesSettings$2$3 25:SmartKt$ModesSettings$2$3 26:SmartKt$PhoneBrainSettings$2 27:SmartKt$SmartSettings$6 28:SmartKt$SmartSettings$6
    public StateStringFn(final int selector, final W.i0_2 state) {
        this.selector = selector; this.state = state;
    }

    @Override public Object invoke(Object p1) {
        // A null p1 passes any of the casts below unchanged and reaches the handler as null. A
        // value of another type throws ClassCastException before the handler runs.
        switch (selector) {
            case 0:
                return PlotUiKt$SourcesSheet$2$1.onHeadersInput(state, (String) p1);
            // This is the only case that takes an Integer, and the only one that passes the event
            // before the state. For example, invoke(2) with selector 1 calls selectPickTab(2,
            // state).
            case 1:
                return RuleBuilderKt$OperandPicker$1.selectPickTab((Integer) p1, state);
            case 2:
                return RuleBuilderKt$OperandPicker$1$2.filterNumericInput(state, (String) p1);
            case 3:
                return RuleBuilderKt$OperandPicker$1$2.setNumberText(state, (String) p1);
            case 4:
                return RuleBuilderKt$RuleBuilder$2$1$1$1.onNameChanged(state, (String) p1);
            case 5:
                return RuleBuilderKt$RuleBuilder$2$1$1$1$1$2.updateSentence(state, (String) p1);
            case 6:
                return RuleBuilderKt$RuleBuilder$2$1$1$1$1$4.setSide(state, (String) p1);
            case 7:
                return RuleBuilderKt$RuleBuilder$2$1$1$1$1$4.setTargetPercent(state, (String) p1);
            case 8:
                return RuleBuilderKt$RuleBuilder$2$1$1$1$1$4.setStopPercent(state, (String) p1);
            // Cases 9-10 and 11-12 call identically named pushGoto and setPickerValue methods on
            // two different holder classes, so only the selector tells them apart.
            case 9:
                return SettingsKt$SettingsScreen$4$2$1.pushGoto(state, (String) p1);
            case 10:
                return SettingsKt$SettingsScreen$4$2$1.setPickerValue(state, (String) p1);
            case 11:
                return SettingsKt$SettingsScreen$4$3$1.pushGoto(state, (String) p1);
            case 12:
                return SettingsKt$SettingsScreen$4$3$1.setPickerValue(state, (String) p1);
            case 13: return SettingsKt$TrackerBody$1.setTokenInput(state,
                    (String) p1);
            // Cases 14, 19, 20, 24, 25 and 26 cast to Boolean, so passing a String to any of them
            // fails with ClassCastException.
            case 14: return ShizukuSettingsKt$ShizukuSettingsBody$3
                    .onPermissionResult(state, (Boolean) p1);
            case 15: return ShizukuSettingsKt$ShizukuSettingsBody$4.setApplyStatus(state, (String) p1);
            case 16: return ShizukuSettingsKt$ShizukuSettingsBody$4.setResetStatus(state, (String) p1);
            // Cases 17 to 20 share ShizukuSettingsBody$5 but mix String and Boolean arguments, so
            // the selector also fixes the expected event type.
            case 17: return ShizukuSettingsKt$ShizukuSettingsBody$5.setStatusMessage(state, (String) p1);
            case 18: return ShizukuSettingsKt$ShizukuSettingsBody$5.setCloseStatus(state, (String) p1);
            case 19: return ShizukuSettingsKt$ShizukuSettingsBody$5.setAppsOnHiddenEnabled(state, (Boolean) p1);
            case 20: return ShizukuSettingsKt$ShizukuSettingsBody$5.setChecksOn(state, (Boolean) p1);
            case 21:
                return SmartKt$HiddenDisplayTest$1.onPackageChange(state, (String) p1);
            case 22:
                return SmartKt$ModesSettings$2$3.setModeName(state, (String) p1);
            case 23:
                return SmartKt$ModesSettings$2$3.setModeTag(state, (String) p1);
            case 24:
                return SmartKt$ModesSettings$2$3.setLockDistracting(state, (Boolean) p1);
            case 25:
                return SmartKt$ModesSettings$2$3.setSilenceNotifications(state, (Boolean) p1);
            case 26:
                return SmartKt$PhoneBrainSettings$2.togglePromptMode(state, (Boolean) p1);
            case 27:
                return SmartKt$SmartSettings$6.setLabel(state, (String) p1);
            case 28:
                return SmartKt$SmartSettings$6.setCommand(state, (String) p1);
            // Reached by any selector outside 0-28, including negatives. Like most cases, it
            // expects a String.
            default:
                return StrategiesUiKt$EquityPanel$1.onModeChanged(state, (String) p1);
        }
    }
}
