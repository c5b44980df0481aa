/*
 * Wraps one i0_2 and, on its no-argument invoke, passes it to one of thirty static helpers spread
 * across the mission, PC, plot, quick-jump, rule-builder, settings, Shizuku and smart-settings
 * classes. The selector is fixed at construction, so each instance stands for exactly one action
 * and can be invoked any number of times with the same i0_2. The helper's return value is handed
 * back as is.
 */
package fun.harshit.studylauncher.ui;

import W.i0_2;
import W4.a_2;

public final class PageEditorAction implements a_2 {
    /**
     * The single i0_2 shared by all branches; it is the only input any helper gets from this
     * class.
     */
    public final i0_2 item;
    // Picks the call made by invoke().
    public final int selector;

    /**
     * No range check is made, so any int is accepted, and every value past 28 means the same
     * action.
     */
    public PageEditorAction(int i, i0_2 mutableState) {
        this.selector = i;
        this.item = mutableState;
    }

    @Override
    public final Object invoke() {
        // Selectors 0 to 28 each name one helper; 29 and any other value, negative ones too, call
        // pickLeftApp. Several helpers share an owner class: cases 4 to 6 all go to
        // PcKt$PcCard$controls$1, and cases 8 to 11 all go to PlotUiKt$PlotHome$2. Changing one
        // case number can therefore point a caller at a neighbouring action in the same class
        // without any compile error.
        switch (this.selector) {
            case 0:
                return MissionKt$MissionCard$4.openMockPanel(this.item);
            case 1:
                return MissionKt$MissionEditor$3.showDatePicker(this.item);
            case 2:
                return MissionKt$MissionEditor$3.hideDatePicker(this.item);
            case 3:
                return MissionKt$MissionEditor$3.openPickDeadline(this.item);
            case 4:
                return PcKt$PcCard$controls$1.selectSleep(this.item);
            case 5:
                return PcKt$PcCard$controls$1.selectHibernate(this.item);
            case 6:
                return PcKt$PcCard$controls$1.selectShutdown(this.item);
            case 7:
                return PlotUiKt$PanelEditor$1$1$22.clearPanelRange(this.item);
            case 8:
                return PlotUiKt$PlotHome$2.enableFlag(this.item);
            case 9:
                return PlotUiKt$PlotHome$2.showCustomRangeDialog(this.item);
            case 10:
                return PlotUiKt$PlotHome$2.showEditor(this.item);
            case 11:
                return PlotUiKt$PlotHome$2.showAddPanelDialog(this.item);
            case 12:
                return PlotUiKt$PlotHome$2$1$12.openJsonImport(this.item);
            case 13:
                return PlotUiKt$PlotPanelCard$3.openFullScreen(this.item);
            case 14:
                return PlotUiKt$PlotToolbar$1.openMenu(this.item);
            case 15:
                return PlotUiKt$PlotToolbar$1.closeMenu(this.item);
            case 16:
                return PlotUiKt$SourcesSheet$2$1.startAdding(this.item);
            case 17:
                return PlotUiKt$SourcesSheet$2$1.dismissAdding(this.item);
            case 18:
                return QuickJumpKt$QuickJump$2$2$1$1.onJump(this.item);
            case 19:
                return RuleBuilderKt$OperandPicker$1$2.clearChosen(this.item);
            case 20:
                return RuleBuilderKt$OperandPicker$1$2$1$7.clearCategory(this.item);
            case 21:
                return SettingsKt$SettingsScreen$4$3$1.clearPage(this.item);
            case 22:
                return ShizukuSettingsKt$ShizukuSettingsBody$3.requestShizukuPermission(this.item);
            case 23:
                return ShizukuSettingsKt$ShizukuSettingsBody$4.applyTheme(this.item);
            case 24:
                return ShizukuSettingsKt$ShizukuSettingsBody$5.closeHiddenScreen(this.item);
            case 25:
                return ShizukuSettingsKt$ShizukuSettingsBody$5.closeAllHiddenScreens(this.item);
            case 26:
                return ShizukuSettingsKt$ShizukuSettingsBody$5.startHiddenScreen(this.item);
            case 27:
                return ShizukuSettingsKt$ShizukuSettingsBody$6.stopInjection(this.item);
            case 28:
                return SmartKt$CleanupSettings$3.openPicker(this.item);
            default:
                return SmartKt$HomeLayoutSettings$1.pickLeftApp(this.item);
        }
    }
}
