/*
 * Pairs a captured String with a W4.c_2 callback and, on invoke(), hands both to one of nineteen
 * helpers chosen by kind, returning that helper's result. Every helper receives the callback first
 * and the string second, so the same two fields serve all kinds. No argument arrives at call time,
 * so repeated invokes repeat the same call with the same pair.
 */
package fun.harshit.studylauncher.ui;

public final class SwitchStringCallback implements W4.a_2 {
    // Selects which call invoke() makes.
    public final int kind;
    public final W4.c_2 callback;
    public final String value;

    @Override
    public final Object invoke() {
        // Kinds 0 through 17 each pick one helper. Kind 18, and any value outside 0–17 such as -1,
        // falls to BooksUiKt.libraryQueryAction.
        switch (this.kind) {
            case 0:
                return BooksUiKt$LibraryPane$3$2.selectCategory(this.callback, this.value);
            case 1:
                return BooksUiKt$LibraryPane$3$3.selectSource(this.callback, this.value);
            case 2:
                return ChartControlsKt$SmallPills$2.selectOption(this.callback, this.value);
            case 3:
                // ChartControlsKt$SymbolPickerSheet$1 serves two kinds: 3 calls runOnAdd and 4
                // calls runOnPick, so swapping those numbers swaps the two actions.
                return ChartControlsKt$SymbolPickerSheet$1.runOnAdd(this.callback, this.value);
            case 4:
                return ChartControlsKt$SymbolPickerSheet$1.runOnPick(this.callback, this.value);
            case 5:
                return HomeKt$HomeContent$todayCard$1.hideCard(this.callback, this.value);
            case 6:
                return HomeKt$slot$1.invokeHide(this.callback, this.value);
            case 7:
                // Kinds 7 and 17 both call a method named invokeOnProblem, but on different
                // classes, so they are separate targets.
                return InsightsUiKt$insightsItems$12$1.invokeOnProblem(this.callback, this.value);
            case 8:
                return InsightsUiKt$nextItems$1$1$1$1.reportProblem(this.callback, this.value);
            case 9:
                return MarketBoardsKt$SymbolAdder$1$1.invokeOnMarket(this.callback, this.value);
            case 10:
                return MediaUiKt$AudiobooksPane$3$1.chooseLang(this.callback, this.value);
            case 11:
                return MissionKt$MissionCard$4.forwardSelection(this.callback, this.value);
            case 12:
                return PlotUiKt$DetectSection$1$2$1.selectQuery(this.callback, this.value);
            case 13:
                return PlotUiKt$DetectSection$1$2$2.selectPath(this.callback, this.value);
            case 14:
                return PlotUiKt$PlotToolbar$1$2.selectRange(this.callback, this.value);
            case 15:
                return RuleBuilderKt$OperandPicker$1$2$1$1.invokeOnDoneWithPx(this.callback, this.value);
            case 16:
                return SettingsKt$SettingsHome$2$1$2.useRecentQuery(this.callback, this.value);
            case 17:
                return StudyToolsKt$MockBanner$4$1$1.invokeOnProblem(this.callback, this.value);
            default:
                return BooksUiKt.libraryQueryAction(this.callback, this.value);
        }
    }

    /**
     * Parameters run (kind, value, callback), unlike the order invoke passes them on. kind is
     * stored unchecked, so an out-of-range number selects the default helper without any error.
     */
    public SwitchStringCallback(int kind, String value, W4.c_2 callback) {
        this.kind = kind;
        this.callback = callback;
        this.value = value;
    }
}
