/*
 * Stores up to four captured objects plus a kind. When invoked with one argument, it casts the
 * captured objects and the argument to the types the selected lambda body expects and calls it.
 * The constructors place their parameters into the four slots in different orders, and each branch
 * reads the slots back in its own order, so the slot a value lands in depends on which constructor
 * built the instance. Kinds 0 to 9 have their own branches; kind 10 and any other value reach the
 * widget configure launcher.
 */
package fun.harshit.studylauncher.ui;

import W.f0_2;

import android.appwidget.AppWidgetHost;
import android.content.Context;
import android.webkit.WebView;

import fun.harshit.core.ds.DsSnack;
import fun.harshit.studylauncher.data.AppInfo;
import fun.harshit.studylauncher.data.BookShelf;
import fun.harshit.studylauncher.data.LocalBook;
import fun.harshit.studylauncher.data.ReaderDoc;
import fun.harshit.studylauncher.data.Store;
import fun.harshit.studylauncher.data.YtCourse;
import fun.harshit.studylauncher.data.YtVideo;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import kotlinx.serialization.json.JsonElement;

import z.z_2;

/* One-argument callback; {@code kind} selects which captured lambda body runs. */
public final class UiCallbackDispatch implements W4.c_2 {
    public final int kind;

    public final Object first;

    public final Object second;

    public final Object third;

    public final Object fourth;

    /**
     * Fills the slots in parameter order with the state in fourth, a layout that fits branches
     * reading their state from fourth, such as kinds 2, 6 and 8.
     */
    public UiCallbackDispatch(Object value, Object otherValue, Object thirdValue, W.i0_2 state, int kind) {
        this.kind = kind;
        this.first = value;
        this.second = otherValue;
        this.third = thirdValue;
        this.fourth = state;
    }

    /**
     * Swaps the last two: thirdValue goes to fourth and fourthValue to third. Values passed in
     * first, second, fourth, third read order, as kinds 0, 1, 3, 4, 5 and 9 read them, therefore
     * each land in the slot their branch casts.
     */
    public UiCallbackDispatch(Object value, Object otherValue, Object thirdValue, Object fourthValue, int kind) {
        this.kind = kind;
        this.first = value;
        this.second = otherValue;
        this.fourth = thirdValue;
        this.third = fourthValue;
    }

    /**
     * Fixes kind 7. The PageEffect branch reads fourth, first, second, third, which matches where
     * this constructor puts the two states, the book and the document.
     */
    public UiCallbackDispatch(W.i0_2 state, LocalBook localBook, ReaderDoc readerDoc, W.i0_2 otherState) {
        this.kind = 7;
        this.fourth = state;
        this.first = localBook;
        this.second = readerDoc;
        this.third = otherState;
    }

    /**
     * Fixes kind 10, which has no case and so reaches the default branch. That branch reads third,
     * first, fourth, second, matching where this constructor puts intState, store, state and
     * appWidgetHost.
     */
    public UiCallbackDispatch(f0_2 intState, Store store, W.i0_2 state, AppWidgetHost appWidgetHost) {
        this.kind = 10;
        this.third = intState;
        this.first = store;
        this.fourth = state;
        this.second = appWidgetHost;
    }

    @Override
    public final Object invoke(Object arg) {
        int kind = this.kind;
        // Slots are cast only when the callback fires, so a slot holding the wrong type throws
        // ClassCastException at that point, not at construction. Slots of the same type, such as
        // two states, can be swapped without any error.
        switch (kind) {
            case 0:
                return BooksReaderKt$PagedBody$18$1.PagedBody$lambda$18$1$3(
                        (ReaderBridge)this.first,
                        (WebView[])this.second,
                        (W.i0_2)this.fourth,
                        (f0_2)this.third,
                        (Context)arg
                );
            // Kind 1 unboxes the argument as Boolean, so a null argument throws
            // NullPointerException.
            case 1:
                return IslandSettingsKt$IslandSettings$2.IslandSettings$lambda$2$2(
                        (Context)this.first,
                        (z_2)this.second,
                        (W.i0_2)this.fourth,
                        (f0_2)this.third,
                        ((Boolean)arg).booleanValue()
                );
            case 2:
                return LifeKt$HabitsCard$1.HabitsCard$lambda$1$1(
                        (String)this.first,
                        (Store)this.second,
                        (DsSnack)this.third,
                        (W.i0_2)this.fourth,
                        (AppInfo)arg
                );
            case 3:
                return MarketsKt$CandleChart$2$1.CandleChart$lambda$2$1(
                        (A0.G_2)this.first,
                        (W.o1)this.second,
                        (W.o1)this.fourth,
                        (W.o1)this.third,
                        (o0.e_2)arg
                );
            case 4:
                return MarketsKt$ChartPanel$4.ChartPanel$lambda$4$lambda$3(
                        (Store)this.first,
                        (String)this.second,
                        (W.i0_2)this.fourth,
                        (W.i0_2)this.third,
                        (String)arg
                );
            case 5:
                return StudyExtrasKt$GitHubCard$2.GitHubCard$lambda$2$6(
                        (LocalDate)this.first,
                        (LocalDate)this.second,
                        (ArrayList)this.fourth,
                        (LinkedHashMap)this.third,
                        (r0.f_2)arg
                );
            // Kind 6 unboxes the argument as Integer, and reads the video from third and the state
            // from fourth.
            case 6:
                return YouTubeUiKt$YtCourseDetail$4$2.YtCourseDetail$lambda$4$2(
                        (W4.f_2)this.first,
                        (YtCourse)this.second,
                        (YtVideo)this.third,
                        (W.i0_2)this.fourth,
                        ((Integer)arg).intValue()
                );
            case 7:
                return BooksReaderKt.PageEffect$lambda$5(
                        (W.i0_2)this.fourth,
                        (LocalBook)this.first,
                        (ReaderDoc)this.second,
                        (W.i0_2)this.third,
                        (W.J_2)arg
                );
            case 8:
                return BooksUiKt.BookShelfSection$lambda$0$0$5$lambda$4$3(
                        (BookShelf)this.first,
                        (List)this.second,
                        (W4.c_2)this.third,
                        (W.i0_2)this.fourth,
                        (A.y_2)arg
                );
            case 9:
                return IntelUiKt.IntelOverview$lambda$7$16$13(
                        (JsonElement)this.first,
                        (IntelState)this.second,
                        (i0.q_2)this.fourth,
                        (IntelFilters)this.third,
                        (A.y_2)arg
                );
            // Reached by kind 10 and by any kind without its own case, including negative values.
            default:
                return WidgetsKt.rememberConfigureLauncher$lambda$1(
                        (f0_2)this.third,
                        (Store)this.first,
                        (W.i0_2)this.fourth,
                        (AppWidgetHost)this.second,
                        (g.b_2)arg
                );
        }
    }
}
