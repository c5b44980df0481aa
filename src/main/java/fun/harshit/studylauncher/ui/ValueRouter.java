/*
 * Maps a single argument to one of thirty static helpers chosen by a fixed selector, casting the
 * argument to the type that helper takes. The helpers live in many UI classes, from launcher and
 * media screens to the reader bridge and settings. Beyond picking a helper and casting, the class
 * has no logic of its own. Nothing is stored besides the selector, so one instance can be reused
 * for any number of calls.
 */
package fun.harshit.studylauncher.ui;

import J4.k_2;
import J4.s_2;
import W.J_2;
import W4.c_2;
import N0.A_2;

import android.webkit.WebView;

import fun.harshit.studylauncher.Setting;
import fun.harshit.studylauncher.data.AppInfo;
import fun.harshit.studylauncher.data.Audiobook;
import fun.harshit.studylauncher.data.PaperLeg;
import g.b_2;

import kotlinx.serialization.json.JsonElement;

public final class ValueRouter implements c_2 {
    // Picks the call made by invoke().
    public final int selector;

    /**
     * Any int is accepted; values outside 0 to 28 all end up at the default branch.
     */
    public ValueRouter(int i) {
        this.selector = i;
    }

    @Override
    public final Object invoke(Object obj) {
        // Argument types by branch: A_2 for 0, 9, 10 and 17; Boolean for 1, 2 and 27; AppInfo for
        // 3 and 22; k_2 for 4 and 5; String for 6, 19 and 20; J_2 for 7 and the default. The
        // remaining branches each take their own type, such as MirrorRow for 11 and 12. For
        // example, selector 30 with a J_2 reaches onDisposeEffect.
        switch (this.selector) {
            case 0:
                return IntelUiKt.markSolvedSemantics((A_2) obj);
            case 1:
                // The Boolean branches unbox, so a null argument throws NullPointerException here
                // and in cases 2 and 27. The Double and Integer branches at 15, 16 and 18 only
                // cast, so null reaches their helpers.
                return IslandDiagnosticsKt.ignoreHapticsChange(((Boolean) obj).booleanValue());
            case 2:
                return IslandDiagnosticsKt.ignoreReduceChange(((Boolean) obj).booleanValue());
            case 3:
                return LauncherKt.packageKey((AppInfo) obj);
            case 4:
                return LauncherSettingsKt.sortScore((k_2) obj);
            case 5:
                return LauncherSettingsKt.lowerShownName((k_2) obj);
            case 6:
                return LauncherSettingsKt.gestureLabel((String) obj);
            case 7:
                return MediaUiKt.createMediaTabHandle((J_2) obj);
            case 8:
                return MediaUiKt.audiobookId((Audiobook) obj);
            case 9:
                return MediaUiKt.audiobookRowClick((A_2) obj);
            case 10:
                return MediaUiKt.continueItemClick((A_2) obj);
            case 11:
                return NotifMirrorSettingsKt.blockedSortKey((MirrorRow) obj);
            case 12:
                return NotifMirrorSettingsKt.labelSortKey((MirrorRow) obj);
            case 13:
                return NovaKt.onEvent((Agenda.Ev) obj);
            case 14:
                return PlotUiKt.embedPanelView((WebView) obj);
            case 15:
                return PlotVizAKt.toTick((Double) obj);
            case 16:
                return PlotVizAKt.toLabel((Double) obj);
            case 17:
                return PlotVizKitKt.clearSemantics((A_2) obj);
            case 18:
                return ReaderBridge.edgeAction((Integer) obj);
            case 19:
                return ReaderBridge.annoAction((String) obj);
            case 20:
                return ReaderBridge.logAction((String) obj);
            case 21:
                return ReaderKt.renderTag((JsonElement) obj);
            case 22:
                return RecentAppsKt.noopAppClick((AppInfo) obj);
            case 23:
                return SearchKt.settingLabel((s_2) obj);
            case 24:
                return SettingsKt.defaultHomeBody((b_2) obj);
            case 25:
                return SettingsKt.settingKey((Setting) obj);
            case 26:
                return SettingsKt.hitKey((SettingsHit) obj);
            case 27:
                return SmartKt.noOpToggle(((Boolean) obj).booleanValue());
            case 28:
                return StrategiesUiKt.legTabLabel((PaperLeg) obj);
            default:
                return SuiteUiKt.onDisposeEffect((J_2) obj);
        }
    }
}
