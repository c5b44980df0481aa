/*
 * Defers an update that takes a W.i0_2 holder and a captured String until invoke() runs. kind
 * picks one of thirty helpers, each called with the state first and the string second. The thunk
 * takes no call-time argument, so all input is fixed at construction, and each invoke repeats the
 * same call with the same pair.
 */
package fun.harshit.studylauncher.ui;

public final class SwitchStringThunk implements W4.a_2 {
    // Selects which call invoke() makes.
    public final int kind;
    public final String value;
    public final W.i0_2 state;

    @Override
    public final Object invoke() {
        // Kinds 0–28 each name one helper; 29 and every value outside 0–28 reach
        // ToolboxKt$ScratchpadCard$3$1.saveScratchText. The numbering is positional, so inserting
        // or removing a case would send every stored kind above that point to a different helper.
        switch (this.kind) {
            case 0:
                return AssistantRoutinesSettingsKt$AssistantRoutinesSettings$3$3$3.toggleDay(this.state, this.value);
            case 1:
                return BacktestUiKt$BacktestTab$resultBlock$1$2$2$1.toggleOpen(this.state, this.value);
            case 2:
                return BooksReaderKt$PagedBody$23$1.selectFilter(this.state, this.value);
            case 3:
                return BooksUiKt$BookDetail$2$3.selectFormat(this.state, this.value);
            case 4:
                // Kinds 4 and 5 both call toggleSelection, but on two different
                // ComposableSingletons$DsGalleryKt classes, so the shared method name does not
                // mean a shared target.
                return ComposableSingletons$DsGalleryKt$27$1.toggleSelection(this.state, this.value);
            case 5:
                return ComposableSingletons$DsGalleryKt$27$2.toggleSelection(this.state, this.value);
            case 6:
                return CricketUiKt$ScorecardView$9.onSectionSelected(this.state, this.value);
            case 7:
                return DrawerKt$AppDrawer$2$3.selectSection(this.state, this.value);
            case 8:
                return EloBoostKt$EloBoostCard$2$1.setTopic(this.state, this.value);
            case 9:
                return InterviewRadarKt$InterviewRadarCard$2$3.onCategorySelected(this.state, this.value);
            case 10:
                return InterviewRadarKt$InterviewRadarCard$2$5.onSourceSelected(this.state, this.value);
            case 11:
                // Kinds 11 and 12 share the class InterviewRadarKt$InterviewRadarCard$2$6 but call
                // onAgeSelected and onSortSelected respectively.
                return InterviewRadarKt$InterviewRadarCard$2$6.onAgeSelected(this.state, this.value);
            case 12:
                return InterviewRadarKt$InterviewRadarCard$2$6.onSortSelected(this.state, this.value);
            case 13:
                return LauncherSettingsKt$RoutineBuilder$3$1$4.selectPlace(this.state, this.value);
            case 14:
                return MarketBoardsKt$CalendarPanel$2$1.selectImpact(this.state, this.value);
            case 15:
                return MarketBoardsKt$CalendarPanel$2$2$1.selectCountry(this.state, this.value);
            case 16:
                return MarketBoardsKt$CryptoPanel$2$3$6.selectSort(this.state, this.value);
            case 17:
                return MarketsKt$ChartPanel$4$13$1$2.pickSpread(this.state, this.value);
            case 18:
                return MissionKt$MissionEditor$3$1$2.selectKind(this.state, this.value);
            case 19:
                return NotificationCaptureSettingsKt$NotificationCaptureSettings$1.addExcluded(this.state, this.value);
            case 20:
                return PlotUiKt$LogsView$2.setLogLevel(this.state, this.value);
            case 21:
                return PlotUiKt$PanelEditor$1$1$22.selectPanelRange(this.state, this.value);
            case 22:
                return QuickJumpKt$QuickJump$2$3.onSelect(this.state, this.value);
            case 23:
                // Kinds 23 and 27 both call toggleCategory, on RuleBuilderKt and StrategyBuilderKt
                // classes respectively.
                return RuleBuilderKt$OperandPicker$1$2$1$7.toggleCategory(this.state, this.value);
            case 24:
                return ShizukuSettingsKt$ShizukuSettingsBody$6$1.removeAllowedPackage(this.state, this.value);
            case 25:
                // Kind 25 is a third toggleSelection target, separate from kinds 4 and 5.
                return StrategiesUiKt$MetricsPanel$1$2$1.toggleSelection(this.state, this.value);
            case 26:
                return StrategiesUiKt$TradesPanel$1$5.setSymFilter(this.state, this.value);
            case 27:
                return StrategyBuilderKt$LibraryPicker$2$2$2.toggleCategory(this.state, this.value);
            case 28:
                return ToolboxKt$CheatSheetCard$1$1.onSelect(this.state, this.value);
            default:
                return ToolboxKt$ScratchpadCard$3$1.saveScratchText(this.state, this.value);
        }
    }

    /**
     * Parameters run (state, kind, value); kind is kept as given, with no range check.
     */
    public SwitchStringThunk(W.i0_2 state, int kind, String value) {
        this.kind = kind;
        this.value = value;
        this.state = state;
    }
}
