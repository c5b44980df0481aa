/*
 * Dispatches a one-argument callback to one of thirty setter-style handlers, chosen by the kind
 * fixed at construction, always passing the captured target first and the incoming value second.
 * Despite the class name, the incoming value is not always a String: kind 13 casts it to Boolean
 * and kind 26 to Integer, so the caller must pair each kind with a value of the matching type.
 * Several kinds share one handler class, for example 0 through 4 in the routine builder and 10
 * through 13 in the alerts dialog.
 */
package fun.harshit.studylauncher.ui;

/**
 * One-argument change handler that writes into a captured state; kind selects the
 * screen-specific handler.
 */
public final class StringActionDispatcher implements W4.c_2 {
    /**
     * Values 0 to 28 pick the listed handlers; every other value, including negatives, selects the
     * media tab language setter.
     */
    public final int kind;
    public final W.i0_2 target;
    public StringActionDispatcher(int kind, W.i0_2 target) {
        this.kind = kind;
        this.target = target;
    }
    /**
     * A mismatched value type fails with ClassCastException at the cast before the handler runs; a
     * null argument passes any of these casts and reaches the handler.
     */
    @Override public Object invoke(Object arg) {
        switch (kind) {
            case 0: return LauncherSettingsKt$RoutineBuilder$3.updateText(target, (String) arg);
            case 1: return LauncherSettingsKt$RoutineBuilder$3.updatePickedPlace(target, (String) arg);
            case 2: return LauncherSettingsKt$RoutineBuilder$3.updateParamText(target, (String) arg);
            case 3: return LauncherSettingsKt$RoutineBuilder$3.updateActionName(target, (String) arg);
            case 4: return LauncherSettingsKt$RoutineBuilder$3.updatePlaceName(target, (String) arg);
            case 5: return LauncherSettingsKt$RoutinesSettings$3.setPlaceName(target, (String) arg);
            case 6: return LifeKt$AddHabitSheet$1.onNameChange(target, (String) arg);
            case 7: return LifeKt$CountdownCard$1.onNameChange(target, (String) arg);
            case 8: return LifeKt$JournalCard$1.updateText(target, (String) arg);
            case 9: return MarketAlertsKt$IndChooser$1$2.setQuery(target, (String) arg);
            case 10: return MarketAlertsKt$MarketAlertsDialog$5.setName(target, (String) arg);
            case 11: return MarketAlertsKt$MarketAlertsDialog$5.setCategory(target, (String) arg);
            case 12: return MarketAlertsKt$MarketAlertsDialog$5.setCooldownMinutes(target, (String) arg);
            case 13: return MarketAlertsKt$MarketAlertsDialog$5.setOnlyOnce(target, (Boolean) arg);
            case 14: return MarketBoardsKt$CryptoPanel$2$3.setView(target, (String) arg);
            case 15: return MarketBoardsKt$PortfolioPanel$5.setMarket(target, (String) arg);
            case 16: return MarketBoardsKt$PortfolioPanel$5.setSymbol(target, (String) arg);
            case 17: return MarketBoardsKt$PortfolioPanel$5.setQuantity(target, (String) arg);
            case 18: return MarketBoardsKt$PortfolioPanel$5.setCost(target, (String) arg);
            case 19: return MarketBoardsKt$WatchlistPanel$3.selectMarket(target, (String) arg);
            case 20: return MarketExtrasKt$TradeCalcCard$1.setAccount(target, (String) arg);
            case 21: return MarketExtrasKt$TradeCalcCard$1.setRiskPct(target, (String) arg);
            case 22: return MarketExtrasKt$TradeCalcCard$1.setEntry(target, (String) arg);
            case 23: return MarketExtrasKt$TradeCalcCard$1.setStop(target, (String) arg);
            case 24: return MarketExtrasKt$TradeCalcCard$1.setTarget(target, (String) arg);
            case 25: return MarketsKt$ChartPanel$14.onTextChanged(target, (String) arg);
            case 26: return MarketsKt$ChartPanel$4$8.selectIndex(target, (Integer) arg);
            case 27: return MarketsKt$IndicatorManager$2$1.onSourceSelected(target, (String) arg);
            case 28: return MarketsKt$IndicatorManager$2$1.onSearchChanged(target, (String) arg);
            // Reached for kind 29 and for any out-of-range kind, so a wrong kind silently lands
            // here rather than failing.
            default: return MediaUiKt$MediaTab$5$6$1.setLang(target, (String) arg);
        }
    }
}
