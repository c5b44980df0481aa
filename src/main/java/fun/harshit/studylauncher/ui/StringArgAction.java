/*
 * Binds one string to one of twenty-nine handlers, kinds 0 to 28, and runs it when invoke() gets
 * its single argument, returning the handler's result. The argument is cast per kind to Float,
 * N0.A_2, IntelFilters, FeedItem, Context or WebView, so a caller must pair each kind with the
 * matching argument type. Argument order also varies: the IntelFilters handlers and createWebView
 * take the argument first and the string second, while the rest take the string first.
 */
package fun.harshit.studylauncher.ui;

import android.content.Context;
import android.webkit.WebView;

import fun.harshit.studylauncher.data.FeedItem;

public final class StringArgAction implements W4.c_2 {
    // Selects which call invoke() makes.
    public final int kind;
    public final String text;

    public StringArgAction(String str, int kind) {
        this.kind = kind;
        this.text = str;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (this.kind) {
            // The Float kinds, 0, 24, 25 and the default, unbox the argument, so null there throws
            // NullPointerException.
            case 0:
                float f = ((Float) p1).floatValue();
                return BacktestUiKt$BacktestTab$resultBlock$1$1$2$1$1$1$1.showValue(this.text, f);
            // Kinds 1 and 2 call methods of the same name on two different classes, so swapping
            // the kind changes which class's setTextValue runs.
            case 1:
                return BooksWebKt$DsWebSheet$1.setTextValue(this.text, (N0.A_2) p1);
            case 2:
                return BooksWebKt$WebReaderDialog$3.setTextValue(this.text, (N0.A_2) p1);
            // Kinds 3 to 13 and 15 share one shape: the IntelFilters argument first, then the
            // string, with the helper's return value passed straight back.
            case 3:
                return IntelUiKt$IntelFilterBar$1.withStatus((IntelFilters) p1, this.text);
            case 4:
                return IntelUiKt$IntelFilterBar$1.withRecency((IntelFilters) p1, this.text);
            case 5:
                return IntelUiKt$IntelFilterBar$1$1.withoutCompany((IntelFilters) p1, this.text);
            case 6:
                return IntelUiKt$IntelFilterBar$1$10.withAcceptMax((IntelFilters) p1, this.text);
            case 7:
                return IntelUiKt$IntelFilterBar$1$10.withIdMax((IntelFilters) p1, this.text);
            case 8:
                return IntelUiKt$IntelFilterBar$1$10.withIdMin((IntelFilters) p1, this.text);
            case 9:
                return IntelUiKt$IntelFilterBar$1$10.withAcceptMin((IntelFilters) p1, this.text);
            case 10:
                return IntelUiKt$IntelFilterBar$1$10$3.withoutTopic((IntelFilters) p1, this.text);
            case 11:
                return IntelUiKt$IntelFilterBar$1$10$5.toggleTopic((IntelFilters) p1, this.text);
            case 12:
                return IntelUiKt$IntelFilterBar$1$2.toggleCompany((IntelFilters) p1, this.text);
            case 13:
                return IntelUiKt$IntelFilterBar$1$9.withDifficultyToggled((IntelFilters) p1, this.text);
            case 14:
                return IntelUiKt$IntelOverview$1$1$2.invokeLambda(this.text, (N0.A_2) p1);
            case 15:
                return IntelUiKt$TopicsCard$1.withFocusToggled((IntelFilters) p1, this.text);
            case 16:
                return ChartControlsKt.pickerButtonAction(this.text, (N0.A_2) p1);
            case 17:
                return CompanionSceneKt.describeCompanion(this.text, (N0.A_2) p1);
            case 18:
                return DsExtraPaperKt.describeCandleChart(this.text, (N0.A_2) p1);
            case 19:
                return ForYouKt.videoStripItemKey(this.text, (FeedItem) p1);
            case 20:
                return IntelChartsKt.xyDescription(this.text, (N0.A_2) p1);
            case 21:
                return IntelChartsKt.histogramDescription(this.text, (N0.A_2) p1);
            case 22:
                return LauncherKt.registerOverlayKey(this.text, (N0.A_2) p1);
            case 23:
                return LifeKt.setWaterButtonSemantics(this.text, (N0.A_2) p1);
            case 24:
                float f2 = ((Float) p1).floatValue();
                return PlotUiKt.statLabel(this.text, f2);
            case 25:
                float f3 = ((Float) p1).floatValue();
                return PlotUiKt.formatGaugeValue(this.text, f3);
            // Kind 26 is the only case that takes a Context, and it passes the string second.
            case 26:
                return PlotUiKt.createWebView((Context) p1, this.text);
            case 27:
                WebView webView = (WebView) p1;
                return ReaderKt.loadHtmlData(this.text, webView);
            // Kind 28 and any value outside 0 to 27 land here and require a Float argument.
            default:
                float f4 = ((Float) p1).floatValue();
                return ThemeEditorKt.setShapeValue(this.text, f4);
        }
    }
}
