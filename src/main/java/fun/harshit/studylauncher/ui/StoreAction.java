/*
 * Binds a Store to a selector and, when invoked, runs the one handler the selector names on that
 * store and returns whatever the handler returns. Values 0 to 19 each pick a distinct handler. Any
 * other value, such as 20 or -1, falls to toggleWidgetStack.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.Store;

/** No-argument action on the {@link Store}; {@code kind} selects the handler. */
public final class StoreAction implements W4.a_2 {
    public final int kind;
    public final Store store;

    /**
     * Kind comes second and is stored unchecked, so an out-of-range value still builds and only
     * shows up as the default handler when invoked.
     */
    public StoreAction(Store store, int kind) {
        this.kind = kind;
        this.store = store;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return RecentAppsKt$RecentGrid$3.toggleRecentPart(this.store);
            case 1:
                return SettingsKt$HardBlockBody$1.runTestLock(this.store);
            // Kinds 2 and 3 both call into SmartKt$HomeLayoutSettings$1, and kinds 4 to 7 into
            // SmartKt$NovaSettings$1, each with the same store.
            case 2:
                return SmartKt$HomeLayoutSettings$1.clearSwipeLeft(this.store);
            case 3:
                return SmartKt$HomeLayoutSettings$1.clearSwipeRight(this.store);
            case 4:
                return SmartKt$NovaSettings$1.decreaseGlass(this.store);
            case 5:
                return SmartKt$NovaSettings$1.increaseGlass(this.store);
            case 6:
                return SmartKt$NovaSettings$1.decreaseBudget(this.store);
            case 7:
                return SmartKt$NovaSettings$1.increaseBudget(this.store);
            case 8:
                return BacktestUiKt.resetBacktestRange(this.store);
            case 9:
                return BacktestUiKt.runBacktest(this.store);
            case 10:
                return BacktestUiKt.clearBacktestResults(this.store);
            case 11:
                return BacktestUiKt.toggleBacktestCompare(this.store);
            case 12:
                return BacktestUiKt.cycleBacktestInterval(this.store);
            case 13:
                return BacktestUiKt.cycleBacktestStrategy(this.store);
            case 14:
                return BacktestUiKt.toggleBacktestFees(this.store);
            case 15:
                return DsExtra4aKt.resetCardOrder(this.store);
            case 16:
                return LauncherKt.markHome2Stable(this.store);
            case 17:
                return MarketBoardsKt.resolveSubSelection(this.store);
            case 18:
                return MarketsKt.refreshMarkets(this.store);
            case 19:
                return WidgetsKt.widgetCount(this.store);
            default:
                return WidgetsKt.toggleWidgetStack(this.store);
        }
    }
}
