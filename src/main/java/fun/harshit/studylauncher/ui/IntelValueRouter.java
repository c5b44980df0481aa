/*
 * Maps a single value to a display or animation result through one of thirty functions chosen by
 * mode. No data is captured besides the mode, so the result depends only on the argument and the
 * target. Each branch casts the argument to the type its target takes, so the caller must pass
 * what that mode expects.
 */
package fun.harshit.studylauncher.ui;

import J4.s_2;

import kotlinx.serialization.json.JsonElement;

public final class IntelValueRouter implements W4.c_2 {
    public final int mode;

    /**
     * The mode is the only state, so two instances built with the same mode behave the same.
     */
    public IntelValueRouter(int i) {
        this.mode = i;
    }

    @Override
    public final Object invoke(Object obj) {
        // Modes 1 to 8 and 13 expect a Double, and modes 16 to 27 expect an Integer. Mode 0 takes
        // s_2, 9 IntelFilters, 10 N0.A_2, 11 and 12 JsonElement, 14 and 15 String, and 28 o0.e_2.
        // A mismatched non-null argument throws ClassCastException.
        switch (this.mode) {
            case 0:
                return InsightsUiKt$GardenCard$3.treeEmoji((s_2) obj);
            case 1:
                return IntelModelUiKt$HitRates$1.percentText((Double) obj);
            case 2:
                return IntelModelUiKt$HitRates$1.formatRateDecimal((Double) obj);
            case 3:
                return IntelModelUiKt$HitRates$1.formatWhole((Double) obj);
            case 4:
                return IntelModelUiKt$HitRates$1.formatCountDecimal((Double) obj);
            case 5:
                return IntelModelUiKt$Predictability$1.formatWholeNumber((Double) obj);
            case 6:
                return IntelModelUiKt$Predictability$1.formatWholeCount((Double) obj);
            case 7:
                return IntelModelUiKt$Regression$1.formatPercentLabel((Double) obj);
            case 8:
                return IntelModelUiKt$Regression$1.formatPercent((Double) obj);
            case 9:
                return IntelUiKt$DrilldownCard$1.resetFilters((IntelFilters) obj);
            case 10:
                return IntelUiKt$IntelCard$1.clearSemantics((N0.A_2) obj);
            case 11:
                return IntelUiKt$PlanCard$3.themeSlug((JsonElement) obj);
            case 12:
                return IntelUiKt$TrendCard$3.bucketLabel((JsonElement) obj);
            case 13:
                return IntelUiKt$TrendCard$3.formatPercent((Double) obj);
            case 14:
                return InterviewRadarKt$InterviewRadarCard$1$1.encodeQueryValue((String) obj);
            case 15:
                return JarvisSettingsKt$JarvisSettings$1.setVoice((String) obj);
            // Modes 16 to 27 come in in/out pairs: 16 and 17 use end then start, 18 and 19 start
            // then end, 20 and 21 bottom, and 22 and 23 top. Modes 24 to 27 repeat the first two
            // pairs with the Half-named variants.
            case 16:
                return LauncherKt$LauncherRootInner$22.slideInFromEnd((Integer) obj);
            case 17:
                return LauncherKt$LauncherRootInner$22.slideOutToStart((Integer) obj);
            case 18:
                return LauncherKt$LauncherRootInner$22.slideInFromStart((Integer) obj);
            case 19:
                return LauncherKt$LauncherRootInner$22.slideOutToEnd((Integer) obj);
            case 20:
                return LauncherKt$LauncherRootInner$22.slideInFromBottom((Integer) obj);
            case 21:
                return LauncherKt$LauncherRootInner$22.slideOutToBottom((Integer) obj);
            case 22:
                return LauncherKt$LauncherRootInner$22.slideInFromTop((Integer) obj);
            case 23:
                return LauncherKt$LauncherRootInner$22.slideOutToTop((Integer) obj);
            case 24:
                return LauncherKt$LauncherRootInner$22.slideInHalfFromEnd((Integer) obj);
            case 25:
                return LauncherKt$LauncherRootInner$22.slideOutHalfToStart((Integer) obj);
            case 26:
                return LauncherKt$LauncherRootInner$22.slideInHalfFromStart((Integer) obj);
            case 27:
                return LauncherKt$LauncherRootInner$22.slideOutHalfToEnd((Integer) obj);
            case 28:
                // noOp is reached with an o0.e_2 argument, so mode 28 still enforces that cast.
                return LauncherKt$Overlay$1$1.noOp((o0.e_2) obj);
            // Mode 29 and any value beyond the listed cases call voiceDisplayName with a String.
            default:
                return LauncherSettingsKt$LauncherSettings$6.voiceDisplayName((String) obj);
        }
    }
}
