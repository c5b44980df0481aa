/*
 * Single one-argument callback class that serves many unrelated uses. An int kind chosen at
 * construction selects which function receives the argument, and the argument is cast to the type
 * that function takes. Targets include home, books, drawer, chart, theme and intel helpers.
 */
package fun.harshit.studylauncher.ui;

import J4.k_2;

import fun.harshit.studylauncher.data.AppInfo;
import fun.harshit.studylauncher.data.BookItem;
import fun.harshit.studylauncher.data.WebBooks;

import kotlin.jvm.functions.Function1;
import kotlinx.serialization.json.JsonElement;

public final class UiRouteOne implements Function1 {
    /**
     * Only the kind is stored, so every target depends solely on the argument passed to invoke.
     */
    public final int kind;

    public UiRouteOne(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object p0) {
        // Cases are listed out of numeric order but cover 0 through 28; 29 and any other value
        // reach prettySlugText. The argument type must match the kind, or the cast throws
        // ClassCastException. For example, kind 13 needs an Integer for isDockVisible and kind 21
        // needs a JsonElement for topicLabel.
        switch (kind) {
            case 18: return HomeKt.noopAt((Integer) p0);
            case 17: return HomeKt.homeContentApp((AppInfo) p0);
            case 16: return HomeKt.homeContentLabel((String) p0);
            case 19: return HomeKt.homeContentHeading((String) p0);
            case 25: return IntelState.resetKeepingSchedule((IntelFilters) p0);
            case 0: return BooksUiKt.webEntryKey((WebBooks.Entry) p0);
            case 1: return BooksUiKt.bookItemKey((BookItem) p0);
            case 13: return HomeKt.isDockVisible((Integer) p0);
            case 14: return HomeKt.isSectionVisible((Integer) p0);
            case 15: return HomeKt.homeContentTitle((String) p0);
            case 7: return DrawerKt.itemKey((k_2) p0);
            case 8: return DrawerKt.itemContentType((k_2) p0);
            case 9: return DrawerKt.indexKey((Integer) p0);
            case 20: return IntelInsightsKt.setIntelSelected((String) p0);
            case 21: return IntelMathKt.topicLabel((JsonElement) p0);
            case 22: return IntelMathKt.questionLabel((JsonElement) p0);
            case 23: return IntelMathKt.urlEncode((String) p0);
            case 24: return IntelMathKt.capitalizeFirst((String) p0);
            case 4: return CustomTheme.packIdText((Pack) p0);
            case 5: return CustomTheme.packIdLabel((Pack) p0);
            case 2: return ChartPick.identity((String) p0);
            case 3: return ChartsKt.labelLast((String) p0);
            case 6: return DrawerKt.textKey((String) p0);
            case 10: return DsExtraPaperKt.positionStepSemantics((N0.A_2) p0);
            case 11: return DsExtraPaperKt.sparkSemantics((N0.A_2) p0);
            case 12: return ForYouKt.noopStringAction((String) p0);
            case 26: return IntelUiKt.clearSemantics((N0.A_2) p0);
            case 27: return IntelUiKt.summaryLineText((String) p0);
            case 28: return IntelUiKt.reportRoundText((k_2) p0);
            default: return IntelUiKt.prettySlugText((String) p0);
        }
    }
}
