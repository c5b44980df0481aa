/*
 * Turns one mutable state into a no-argument callback. The kind code fixed at construction selects
 * which of thirty actions invoke runs, and the captured state is the only argument to each. Adding
 * a target means adding a new case number that construction sites must then pass.
 */
package fun.harshit.studylauncher.ui;

import functions.NoArgFunction;
import runtime.MutableState;

/** Binds a {@link MutableState} to a no-arg callback. */
public final class StateActionDispatch implements NoArgFunction {

    public final int kind;
    public final MutableState state;

    /**
     * No range check is made: a kind outside 0 to 28 is accepted and later runs the default
     * onBacktestAction.
     */
    public StateActionDispatch(int kind, MutableState state) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Cases run consecutively from 0 to 28, with onBacktestAction as the default. Several
        // neighbours, such as 2 and 3 or 13 to 15, call sibling methods of one holder class, so
        // each number must stay in step with the sites that construct this object.
        switch (kind) {
            case 0:
                return SmartKt$HomeLayoutSettings$1.pickRightApp(state);
            case 1:
                return SmartKt$ModesSettings$1.onNewModeClick(state);
            case 2:
                return SmartKt$ModesSettings$2$3$6.openEditor(state);
            case 3:
                return SmartKt$ModesSettings$2$3$6.openAppPicker(state);
            case 4:
                return SmartKt$SmartSettings$3.openAddDialog(state);
            case 5:
                return SmartKt$SmartSettings$6.openPicker(state);
            case 6:
                // Codes 6 and 7 call two methods of the same KillDialog holder and differ only in
                // which method gets the state.
                return StrategiesUiKt$KillDialog$3$1.stopNewOrdersOff(state);
            case 7:
                return StrategiesUiKt$KillDialog$3$1.stopAndCloseOn(state);
            case 8:
                return StrategiesUiKt$StrategiesTab$2$3.clearSelection(state);
            case 9:
                return StrategiesUiKt$StrategyDetail$4.onKillClick(state);
            case 10:
                return StrategiesUiKt$StrategyDetail$4$5.onDelete(state);
            case 11:
                return StrategiesUiKt$StrategyDetail$4$5.onGoLive(state);
            case 12:
                // Code 12 goes to TradesPanel$1, while 13, 14 and 15 go to the nested
                // TradesPanel$1$5 holder; all four receive the same captured state.
                return StrategiesUiKt$TradesPanel$1.toggleShowAll(state);
            case 13:
                return StrategiesUiKt$TradesPanel$1$5.setAllFilter(state);
            case 14:
                return StrategiesUiKt$TradesPanel$1$5.setWinFilter(state);
            case 15:
                return StrategiesUiKt$TradesPanel$1$5.setLossFilter(state);
            case 16:
                return StrategyBuilderKt$StrategyBuilder$1$1.hidePicker(state);
            case 17:
                return StrategyBuilderKt$StrategyBuilder$1$1$3$5.hideHelp(state);
            case 18:
                return StudyToolsKt$MockBanner$4.run(state);
            case 19:
                return StudyToolsKt$PatternMapCard$2.toggleFlag(state);
            case 20:
                return StudyToolsKt$PromptMockBanner$2.openBanner(state);
            case 21:
                return SuiteUiKt$SuiteCard$1.toggleNotes(state);
            case 22:
                return ThemeEditorKt$ThemeEditor$1.resetColoursAction(state);
            case 23:
                return ToolboxKt$FlashcardCard$1.revealAnswer(state);
            case 24:
                return WidgetsKt$WidgetsTab$2$2.openPickerFromEmpty(state);
            case 25:
                return YouTubeUiKt$YtPlayerScreen$controls$1.openNotesPanel(state);
            case 26:
                // Codes 26 and 27 call top-level AgentUiKt functions rather than a nested holder,
                // but take the state the same way.
                return AgentUiKt.onMenuOpen(state);
            case 27:
                return AgentUiKt.onMenuDismiss(state);
            case 28:
                return AssistantRoutinesSettingsKt.dismissEditor(state);
            default:
                return BacktestUiKt.onBacktestAction(state);
        }
    }
}
