/*
 * Captures a label string, a state holder and an f0_2 reference. On invoke() it passes them to
 * NewsUiKt$NewsPanel$2$3.selectCategory, StrategiesUiKt$TradesChartPanel$3$1.onSymbolSelect,
 * ToolboxKt$DevToolsCard$1$1.selectTool or YouTubeUiKt$YtCourseDetail$2$5.selectFilter, chosen by
 * kind.
 */
package fun.harshit.studylauncher.ui;

import W.f0_2;

public final class NavigationRouteThunk implements W4.a_2 {
    public final int kind;
    public final String label;
    public final W.i0_2 state;
    public final f0_2 intState;

    public NavigationRouteThunk(String str, W.i0_2 mutableState, f0_2 intStateRef, int kind) {
        this.kind = kind;
        this.label = str;
        this.state = mutableState;
        this.intState = intStateRef;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return NewsUiKt$NewsPanel$2$3.selectCategory(this.label, this.state, this.intState);
            case 1:
                return StrategiesUiKt$TradesChartPanel$3$1.onSymbolSelect(this.label, this.state, this.intState);
            case 2:
                return ToolboxKt$DevToolsCard$1$1.selectTool(this.label, this.state, this.intState);
            // Kinds 3 and above, and negative kinds, all call selectFilter.
            default:
                return YouTubeUiKt$YtCourseDetail$2$5.selectFilter(this.label, this.state, this.intState);
        }
    }
}
