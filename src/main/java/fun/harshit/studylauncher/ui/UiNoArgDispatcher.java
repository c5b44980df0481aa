/*
 * Produces an initial value on a no-argument invoke(), choosing the factory by variant from the
 * strategies, study tools, suite, tab bar, toolbox, widgets and YouTube screens. Nothing else is
 * captured, so instances differ only in variant, and repeated calls on one instance always reach
 * the same factory.
 */
package fun.harshit.studylauncher.ui;

/**
 * No-arg dispatcher that creates one of several UI states or values, chosen by variant.
 */
public final class UiNoArgDispatcher implements W4.a_2 {
    /**
     * The only state held; it fixes which factory every invoke() on this instance calls.
     */
    public final int variant;

    public UiNoArgDispatcher(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke() {
        // Cases 0 to 28 each map to one factory. Any other value, such as 29 or -5, falls through
        // to rememberLibraryState.
        switch (variant) {
            case 0:
                return StrategiesUiKt.strategiesTabState();
            case 1:
                return StrategiesUiKt.createTabState();
            case 2:
                return StrategiesUiKt.strategyDetailContent();
            case 3:
                return StrategiesUiKt.strategyDetailState();
            case 4:
                return StrategiesUiKt.createEmptyTextState();
            case 5:
                return StrategiesUiKt.tradesChartPanel();
            case 6:
                return StrategiesUiKt.createTimeSortState();
            case 7:
                return StrategiesUiKt.createFlagState();
            case 8:
                // noOp is still routed through invoke(), so the caller receives whatever it
                // returns.
                return StudyToolsKt.noOp();
            case 9:
                return SuiteUiKt.newDismissFlag();
            case 10:
                return TabBarKt.zeroTabOffset();
            case 11:
                return TabBarKt.zeroTabGroupOffset();
            case 12:
                return ToolboxKt.cheatSheetDefaultSheet();
            case 13:
                return ToolboxKt.devToolsDefaultTool();
            case 14:
                return ToolboxKt.devToolsEmptyInput();
            case 15:
                return ToolboxKt.flashcardFlippedDefault();
            case 16:
                return ToolboxKt.scratchpadDefaultText();
            case 17:
                // The SIP defaults sit at variants 17, 19, 20 and 21, with readLaterEmptyInput at
                // 18 between them. Renumbering must keep each pairing intact.
                return ToolboxKt.sipPrincipalDefault();
            case 18:
                return ToolboxKt.readLaterEmptyInput();
            case 19:
                return ToolboxKt.sipRateDefault();
            case 20:
                return ToolboxKt.sipYearsDefault();
            case 21:
                return ToolboxKt.sipExtraDefault();
            case 22:
                return WidgetsKt.createFlagState();
            case 23:
                return WidgetsKt.createQueryState();
            case 24:
                return WidgetsKt.createPickingState();
            case 25:
                return YouTubeUiKt.segmentCenterModifier();
            case 26:
                return YouTubeUiKt.segmentModifier();
            case 27:
                return YouTubeUiKt.segmentState();
            case 28:
                return YouTubeUiKt.segmentShape();
            default:
                return YouTubeUiKt.rememberLibraryState();
        }
    }
}
