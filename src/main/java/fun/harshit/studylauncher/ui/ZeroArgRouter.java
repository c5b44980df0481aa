/*
 * Holds a c_2 and, on each no-argument invoke, passes it to one of twelve static helpers in the
 * home, plot, settings, strategies and launcher-settings code. The selector alone decides which
 * helper runs, and the c_2 is the only value any helper gets from here.
 */
package fun.harshit.studylauncher.ui;

import W4.a_2;
import W4.c_2;

public final class ZeroArgRouter implements a_2 {
    // Picks the call made by invoke().
    public final int selector;
    public final c_2 source;

    /**
     * The selector comes first and the c_2 second; no range check is made.
     */
    public ZeroArgRouter(int i, c_2 oneArgFunction) {
        this.selector = i;
        this.source = oneArgFunction;
    }

    @Override
    public final Object invoke() {
        // Selectors 0 to 10 each name one helper, and pairs such as 1 and 2 or 5 and 6 share an
        // owner class. 11 and every other value, including negatives, call cancelRoutineBuilder.
        switch (this.selector) {
            case 0:
                return HomeKt$HomeContent$14$2$1$2.selectThirdTab(this.source);
            case 1:
                return PlotUiKt$PlotToolbar$1.setFoldAll(this.source);
            case 2:
                return PlotUiKt$PlotToolbar$1.setUnfoldAll(this.source);
            case 3:
                return SettingsKt$FocusModeBody$1.chooseDistracting(this.source);
            case 4:
                return SettingsKt$HardBlockBody$1.pickAllowed(this.source);
            case 5:
                return SettingsKt$sectionsFor$7$1.openFavoritesPicker(this.source);
            case 6:
                return SettingsKt$sectionsFor$7$1.openHiddenPicker(this.source);
            case 7:
                return StrategiesUiKt$LegTabs$1$1.selectAll(this.source);
            case 8:
                return StrategiesUiKt$TradesChartPanel$3.clearPick(this.source);
            case 9:
                return HomeKt.HomeContentAction(this.source);
            case 10:
                return HomeKt.homeContent(this.source);
            default:
                return LauncherSettingsKt.cancelRoutineBuilder(this.source);
        }
    }
}
