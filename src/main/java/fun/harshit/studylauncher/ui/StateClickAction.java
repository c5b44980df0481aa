/*
 * Turns one of thirty click-style handlers into a parameterless W4.a_2 callback. The constructor
 * records a selector and a single W.i0_2 target, and invoke() passes only that target to the
 * matching static method and returns its result. The handlers span launcher, launcher settings,
 * life, market board, markets, media and mission screens. Unlike most sibling callbacks here, this
 * constructor takes the selector first.
 */
package fun.harshit.studylauncher.ui;

// No-argument callback capturing a single state holder; the selector
// picks which handler receives it.
public final class StateClickAction implements W4.a_2 {
    /**
     * Fixed for the object's lifetime. Values 0 to 28 pick an explicit case, and any other value
     * reaches openPlanPanel.
     */
    public final int selector;
    public final W.i0_2 target;

    /**
     * The argument order is (selector, target). Passing them the other way round does not compile,
     * because target is not an int.
     */
    public StateClickAction(int selector, W.i0_2 target) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public Object invoke() {
        // Several cases share a holder class and differ only in method; for example, selectors 17
        // to 23 all call into MarketsKt$ChartPanel$4. Callers identify an action only by this
        // number, so renumbering cases changes what every existing caller triggers.
        switch (selector) {
            case 0:                    // LauncherKt$LauncherRootInner$27$2
                return LauncherKt$LauncherRootInner$27$2.toggleMore(target);
            case 1:             // LauncherKt$LauncherRootInner$32$3
                return LauncherKt$LauncherRootInner$32$3.dismissLimitDialog(target);
            case 2:             // LauncherKt$LauncherRootInner$33$4
                return LauncherKt$LauncherRootInner$33$4.dismissUnlockDialog(target);
            case 3:                  // LauncherSettingsKt$LauncherSettings$4
                return LauncherSettingsKt$LauncherSettings$4.refreshSidePanel(target);
            case 4:                  // LauncherSettingsKt$RoutineBuilder$3
                return LauncherSettingsKt$RoutineBuilder$3.resetTrigger(target);
            case 5:           // LauncherSettingsKt$RoutineBuilder$3
                return LauncherSettingsKt$RoutineBuilder$3.resetTargetField(target);
            case 6:             // LauncherSettingsKt$RoutinesSettings$1$2
                return LauncherSettingsKt$RoutinesSettings$1$2.showAddRoutineDialog(target);
            case 7:             // LauncherSettingsKt$RoutinesSettings$1$2
                return LauncherSettingsKt$RoutinesSettings$1$2.showTemplatesDialog(target);
            case 8:                         // LifeKt$CountdownCard$1
                return LifeKt$CountdownCard$1.openDatePicker(target);
            case 9:                           // LifeKt$HabitsCard$1
                return LifeKt$HabitsCard$1.openHabitEditor(target);
            case 10:                       // LifeKt$HabitsCard$1$1
                return LifeKt$HabitsCard$1$1.openAddHabit(target);
            case 11:                       // LifeKt$HabitsCard$1$2
                return LifeKt$HabitsCard$1$2.deleteHabit(target);
            case 12:           // MarketBoardsKt$CalendarPanel$2$2
                return MarketBoardsKt$CalendarPanel$2$2.resetImpactFilter(target);
            case 13:   // MarketBoardsKt$CalendarPanel$2$2$1
                return MarketBoardsKt$CalendarPanel$2$2$1.clearCountryFilter(target);
            case 14:                  // MarketBoardsKt$CryptoPanel$2$3
                return MarketBoardsKt$CryptoPanel$2$3.toggleHint(target);
            case 15:                // MarketBoardsKt$PortfolioPanel$2
                // Cases 15 and 16 reach two different entry points on the same PortfolioPanel$2
                // holder.
                return MarketBoardsKt$PortfolioPanel$2.startAddHolding(target);
            case 16:       // MarketBoardsKt$PortfolioPanel$2
                return MarketBoardsKt$PortfolioPanel$2.startAddFromEmpty(target);
            case 17:             // MarketsKt$ChartPanel$4
                return MarketsKt$ChartPanel$4.showMarketMenu(target);
            case 18:                      // MarketsKt$ChartPanel$4
                return MarketsKt$ChartPanel$4.closePicker(target);
            case 19:                      // MarketsKt$ChartPanel$4
                return MarketsKt$ChartPanel$4.openFlowMenu(target);
            case 20:                       // MarketsKt$ChartPanel$4
                return MarketsKt$ChartPanel$4.openAlerts(target);
            case 21:                   // MarketsKt$ChartPanel$4
                return MarketsKt$ChartPanel$4.openSpreadDialog(target);
            case 22:         // MarketsKt$ChartPanel$4
                return MarketsKt$ChartPanel$4.toggleMoreOptions(target);
            case 23:                        // MarketsKt$ChartPanel$4
                return MarketsKt$ChartPanel$4.openPicker(target);
            case 24:  // MarketsKt$ChartPanel$4$13$1$2
                return MarketsKt$ChartPanel$4$13$1$2.clearSpread(target);
            case 25:  // MarketsKt$IndicatorManager$2$1
                // Cases 25 and 26 both route to IndicatorManager$2$1, whose onParamChanged is also
                // reached through IndexedArgFn selector 0.
                return MarketsKt$IndicatorManager$2$1.onBackToCatalog(target);
            case 26:  // MarketsKt$IndicatorManager$2$1
                return MarketsKt$IndicatorManager$2$1.onCancelEdit(target);
            case 27:          // MediaUiKt$MediaTab$5$10
                // Selectors 27 and 28 call methods with the same name, clearSelection, on two
                // distinct classes, so the number, not the method name, decides which handler
                // runs.
                return MediaUiKt$MediaTab$5$10.clearSelection(target);
            case 28:        // MediaUiKt$MediaTab$5$6$2
                return MediaUiKt$MediaTab$5$6$2.clearSelection(target);
            default:                      // MissionKt$MissionCard$4
                return MissionKt$MissionCard$4.openPlanPanel(target);
        }
    }
}
