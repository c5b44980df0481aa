/*
 * Packs twenty-four one-argument UI callbacks into one class. A variant number and two captured
 * objects are fixed at construction, and invoke passes them, together with the incoming value, to
 * the method that variant selects. Because the captures are held as Object, only the callers keep
 * their types in line with the variant; a mismatch appears as ClassCastException when invoke runs.
 * Boxed Boolean, Integer and Float values are unboxed before the call, so a null value in those
 * branches throws NullPointerException.
 */
package fun.harshit.studylauncher.ui;

import W.f0_2;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import fun.harshit.studylauncher.MirrorRules;
import fun.harshit.studylauncher.NotifExtractor;
import fun.harshit.studylauncher.Routine;
import fun.harshit.studylauncher.data.PLine;
import fun.harshit.studylauncher.data.PaperStrategy;
import fun.harshit.studylauncher.data.Store;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public final class DeferredUiCallback implements W4.c_2 {
    public final int variant;
    public final Object primary;
    public final Object secondary;

    /**
     * Stores the float state in secondary and the mutable state in primary, the reverse of the
     * parameter order.
     */
    public DeferredUiCallback(W.e0_2 floatState, W.i0_2 mutableState, int variant) {
        this.variant = variant;
        this.secondary = floatState;
        this.primary = mutableState;
    }

    /**
     * General form: primary and secondary are kept exactly as given, for the branches that read
     * them in natural order.
     */
    public DeferredUiCallback(int variant, Object primary, Object secondary) {
        this.variant = variant;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override // W4.c_2
    public final Object invoke(Object value) {
        // Branches 0 to 22 each name a target; any other variant, 23 included, falls to the
        // default player-view effect call.
        switch (this.variant) {
            case 0:
                return ChartsKt$MultiLineTrend$2$2$1.applyTrendLayer((A0.G_2) this.primary, (W.e0_2) this.secondary, (o0.e_2) value);
            case 1:
                return CompanionUiKt$CompanionBody$1$scene$1.updateBattle((CsBattle) this.primary, (W4.c_2) this.secondary, (CsBattle) value);
            case 2:
                return LauncherSettingsKt$PickApp$1.appListItems((List) this.primary, (W4.c_2) this.secondary, (A.y_2) value);
            case 3:
                return LauncherSettingsKt$RoutinesSettings$1.toggleRoutine((Routine) this.primary, (f0_2) this.secondary, ((Boolean) value).booleanValue());
            case 4:
                return MarketExtrasKt$FearGreedBar$2$2.updateFearGreed((z.v_2) this.primary, (W.o1) this.secondary, (b1.c_2) value);
            case 5:
                return NotificationParsersSettingsKt$NotificationParsersSettings$1.toggleExtractor((NotifExtractor) this.primary, (W.i0_2) this.secondary, ((Boolean) value).booleanValue());
            case 6:
                return PlotVizBKt$vizBTreemap$2$2$1.applyTreemapLayer((float[][]) this.primary, (f0_2) this.secondary, (o0.e_2) value);
            case 7:
                return SmartKt$NovaSettings$1.toggleNova((Store) this.primary, (h5.A_2) this.secondary, ((Boolean) value).booleanValue());
            case 8:
                return AgentUiKt.BottomShell$lambda$27$lambda$26((ChatState) this.primary, (Context) this.secondary, (W.J_2) value);
            case 9:
                // Reads secondary first and primary second, which matches how the three-argument
                // constructor stored the float state and the mutable state.
                return BooksPagedKt.drawPagedBody((W.e0_2) this.secondary, (W.i0_2) this.primary, (p0.Q) value);
            case 10:
                return BooksReaderKt.readerNavButtons((W4.a_2) this.primary, (W4.a_2) this.secondary, ((Integer) value).intValue());
            case 11:
                return BooksWebKt.createOnDispose((WebCtl) this.primary, (W.i0_2) this.secondary, (W.J_2) value);
            case 12:
                return CustomTheme.overrideEntry((CustomTheme) this.primary, (JSONObject) this.secondary, (String) value);
            case 13:
                return ForYouKt.buildVideoStripItems((List) this.primary, (String) this.secondary, (A.y_2) value);
            case 14:
                return IntelChartsKt.drawForestAxisLabels((P0.S_2) this.primary, (P0.W_2) this.secondary, (r0.f_2) value);
            case 15:
                return IslandSettingsKt.addLifecycleObserver((androidx.lifecycle.x_2) this.primary, (f0_2) this.secondary, (W.J_2) value);
            case 16:
                return LauncherSettingsKt.readBackupFile((W4.e_2) this.primary, (Context) this.secondary, (Uri) value);
            case 17:
                return NotifMirrorSettingsKt.resolveAppLabel((LinkedHashMap) this.primary, (MirrorRules) this.secondary, (String) value);
            case 18:
                // Both captures are cast to the same float-state type, secondary first, and the
                // incoming Float is unboxed, so a null value throws.
                return PlotUiKt.seriesChartPair((W.e0_2) this.secondary, (W.e0_2) this.primary, ((Float) value).floatValue());
            case 19:
                return PlotUiKt.seriesChartLabel((String) this.primary, (Double) this.secondary, (PLine) value);
            case 20:
                return SettingsKt.onSearchInput((String) this.primary, (n0.h_2) this.secondary, (String) value);
            case 21:
                return StrategiesUiKt.onStrategyCardAction((HashMap) this.primary, (PaperStrategy) this.secondary, (E0.w_2) value);
            case 22:
                return YouTubeUiKt.playerScreen((androidx.lifecycle.x_2) this.primary, (YtPlayerCtl) this.secondary, (W.J_2) value);
            default:
                return YouTubeUiKt.playerViewEffect((View) this.primary, (YtPlayerCtl) this.secondary, (W.J_2) value);
        }
    }
}
