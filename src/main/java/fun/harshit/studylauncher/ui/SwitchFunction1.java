/*
 * Pairs one captured payload with a selector and, when invoked with one argument, calls the
 * function the selector names, casting the payload and the argument to that function's parameter
 * types and returning its result. Kinds 0 to 12 each name one target. Kind 13 and any other value
 * reach WidgetsKt.startListeningEffect, which needs an AppWidgetHost payload.
 */
package fun.harshit.studylauncher.ui;

import android.appwidget.AppWidgetHost;
import android.webkit.WebView;

import fun.harshit.studylauncher.data.PPanel;
import fun.harshit.studylauncher.data.TopicMastery;
import fun.harshit.studylauncher.jarvis.ModelCatalog;

import java.text.SimpleDateFormat;

import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonObject;

/** Single-argument lambda shared by several screens; {@code kind} selects the target. */
public final class SwitchFunction1 implements W4.c_2 {
    public SwitchFunction1(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    public final int kind;
    /**
     * The payload's type is fixed only by how each case casts it, for example a Double in case 0
     * and a WebView array in case 1; a wrong pairing fails at invoke time.
     */
    public final Object payload;

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return BacktestUiKt$AnalysisPanels$3.drawHeatCell((Double) this.payload, (r0.f_2) obj);
            case 1:
                return BooksReaderKt$PagedBody$18$1.destroyWebView((WebView[]) this.payload, (BookWebView) obj);
            case 2:
                return CompanionSceneKt$CompanionScene$12$1.dropYarnAt((CsSim) this.payload, (o0.e_2) obj);
            case 3:
                // Unlike most cases, the argument goes first here and the payload second.
                return IntelModelUiKt$Headline$2.percentLabel((String) obj, (JsonObject) this.payload);
            case 4:
                return IntelUiKt$IntelFilterBar$1$5.selectCompanyFromHit((JsonElement) this.payload, (IntelFilters) obj);
            case 5:
                return LauncherKt$LauncherRootInner$22.handleRootEvent((E0.X_2) this.payload, (E0.W_2) obj);
            case 6:
                return StudyToolsKt$PatternMapCard$2$3$1.describeMastery((TopicMastery) this.payload, (N0.A_2) obj);
            case 7:
                // The payload is passed uncast, so this case accepts any payload type.
                return BooksPagedKt.pagedDisposeEffect(this.payload, (W.J_2) obj);
            case 8:
                return BooksWebKt.disposeWebView((WebCtl) this.payload, (WebView) obj);
            case 9:
                return CompanionUiKt.lifecycleObserverEffect((androidx.lifecycle.x_2) this.payload, (W.J_2) obj);
            case 10:
                return JarvisSettingsKt.modelDisplayName((ModelCatalog) this.payload, (String) obj);
            case 11:
                // Unboxing throws NullPointerException for a null argument and ClassCastException
                // for anything but a Double; case 12 behaves the same.
                double value = (Double) obj;
                return PlotVizAKt.formatTimeTick((SimpleDateFormat) this.payload, value);
            case 12:
                double tickValue = (Double) obj;
                return PlotVizAKt.formatValueTick((PPanel) this.payload, tickValue);
            default:
                return WidgetsKt.startListeningEffect((AppWidgetHost) this.payload, (W.J_2) obj);
        }
    }
}
