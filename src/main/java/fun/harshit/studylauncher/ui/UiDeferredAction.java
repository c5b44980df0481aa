/*
 * Zero-argument action holding two untyped objects and a kind that selects one of thirty handlers.
 * On invoke, the objects are cast to the types the chosen handler expects and passed to it.
 * Because first and second are plain Object fields, the match between kind and argument types is
 * only checked at invoke time, where a mismatch throws ClassCastException. Some handlers take
 * second before first, so each case fixes its own argument order.
 */
package fun.harshit.studylauncher.ui;

import J4.k_2;

import W.f0_2;

import android.content.Context;
import android.view.View;

import fun.harshit.core.ds.DsSnack;
import fun.harshit.studylauncher.Setting;
import fun.harshit.studylauncher.data.Audiobook;
import fun.harshit.studylauncher.data.AudiobookRef;
import fun.harshit.studylauncher.data.BookItem;
import fun.harshit.studylauncher.data.MockType;
import fun.harshit.studylauncher.data.PaperLeg;
import fun.harshit.studylauncher.data.PaperTrade;
import fun.harshit.studylauncher.data.SrvInd;
import fun.harshit.studylauncher.data.Store;
import fun.harshit.studylauncher.data.TopicMastery;
import fun.harshit.studylauncher.data.YtCourse;
import fun.harshit.studylauncher.data.YtVideo;

import java.util.ArrayList;
import java.util.List;

public final class UiDeferredAction implements W4.a_2 {
    public final int kind;
    /**
     * Neither field has a fixed type, and what each one means depends entirely on kind.
     */
    public final Object first;
    public final Object second;

    public UiDeferredAction(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * The boolean is never read; it only gives this overload a distinct signature so the objects
     * can be supplied as second then first. For example, new UiDeferredAction(4, a, b, false)
     * stores b as first and a as second.
     */
    public UiDeferredAction(int kind, Object second, Object first, boolean ignored) {
        this.kind = kind;
        this.second = second;
        this.first = first;
    }

    @Override
    public final Object invoke() {
        // Each case casts without an instanceof check, so a kind paired with the wrong objects
        // fails here rather than at construction.
        switch (this.kind) {
            case 0:
                return SettingsKt$DefaultHomeBody$1.makeDefaultHome((Context) this.first, (e.h_2) this.second);
            case 1:
                return SettingsKt$SettingsDetail$1$1.jumpToSection((W4.c_2) this.first, (Sec) this.second);
            case 2:
                return SettingsKt$SettingsHome$2$1$6.openSetting((W4.e_2) this.first, (Setting) this.second);
            case 3:
                return SettingsKt$sectionsFor$9$1.restoreLayout((Store) this.first, (k_2) this.second);
            case 4:
                // Here second, cast to e.h_2, is passed before the List taken from first, the
                // reverse of most cases.
                return SmartKt$AccessSettings$2.requestAll((e.h_2) this.second, (List) this.first);
            case 5:
                return SmartKt$GoogleSettings$3.onDisconnectClick((h5.A_2) this.first, (f0_2) this.second);
            case 6:
                return SmartKt$ModesSettings$2$3$6.saveModes((List) this.first, (f0_2) this.second);
            case 7:
                // The order is swapped again: the h5.A_2 value comes from second and the Context
                // from first.
                return SmartKt$PhoneBrainSettings$2$5.installBrain((h5.A_2) this.second, (Context) this.first);
            case 8:
                return StrategiesUiKt$LegTabs$1$1.selectLeg((W4.c_2) this.first, (PaperLeg) this.second);
            case 9:
                // Both objects must be f0_2 values, and they are passed as first then second.
                return StrategiesUiKt$TradesChartPanel$3.resetSpan((f0_2) this.first, (f0_2) this.second);
            case 10:
                return StrategiesUiKt$TradesPanel$1.pickTrade((W4.c_2) this.first, (PaperTrade) this.second);
            case 11:
                return StrategyBuilderKt$LibraryPicker$2.pickIndicator((W4.e_2) this.first, (SrvInd) this.second);
            case 12:
                return StrategyBuilderKt$StrategyBuilder$1$1.toggleSelection((GNode) this.first, (W.i0_2) this.second);
            case 13:
                return StrategyBuilderKt$StrategyBuilder$1$1$3$10.restoreSnapshot((g0.u_2) this.first, (a0.c_2) this.second);
            case 14:
                return StrategyBuilderKt$StrategyBuilder$1$1$3$10.duplicateBlock((g0.u_2) this.first, (GNode) this.second);
            case 15:
                return StudyToolsKt$MockStartDialog$2$1.selectType((MockType) this.first, (W.i0_2) this.second);
            case 16:
                return StudyToolsKt$PatternMapCard$2$3$1.toggleOpenTopic((TopicMastery) this.first, (W.i0_2) this.second);
            case 17:
                // Both objects must be Strings, so a null in either passes the cast and is
                // forwarded.
                return ThemeEditorKt$ShapeSpaceType$4$2.setFontName((String) this.first, (String) this.second);
            case 18:
                return ThemeEditorKt$ThemeEditor$1.toggleTokenSelection((CustomTheme.Token) this.first, (W.i0_2) this.second);
            case 19:
                return YouTubeUiKt$YtLibraryPane$2$9.openCourse((W4.c_2) this.first, (YtCourse) this.second);
            case 20:
                return YouTubeUiKt$YtLibraryPane$2$9.removeCourse((YtCourse) this.first, (W.i0_2) this.second);
            case 21:
                return YouTubeUiKt$YtPlayerScreen$videoBox$1.openExternalAction((Context) this.first, (YtVideo) this.second);
            case 22:
                // The AudiobookRef is read from second and the Context from first, an order
                // reversed from most cases.
                return BooksUiKt.openAudiobookRef((AudiobookRef) this.second, (Context) this.first);
            case 23:
                return BooksUiKt.bookItemClick((W4.c_2) this.first, (BookItem) this.second);
            case 24:
                // second is passed without any cast, so at this level it may be any object.
                return DeferredDelete.removeHidden((DeferredDelete) this.first, this.second);
            case 25:
                return HomeKt.panelView((View) this.first, (W.i0_2) this.second);
            case 26:
                // second must be an ArrayList specifically, and any other List implementation
                // throws ClassCastException.
                return MarketBoardsKt.resolveBoardSelection((Store) this.first, (ArrayList) this.second);
            case 27:
                return MediaUiKt.audioDetailAction((Audiobook) this.first, (DsSnack) this.second);
            case 28:
                return NotifMirrorSettingsKt.runTestNotification((n5.c_2) this.first, (f0_2) this.second);
            // Kinds above 28, and negative kinds, reach compareSeries, with both objects cast to
            // W.e0_2.
            default:
                return PlotUiKt.compareSeries((W.e0_2) this.first, (W.e0_2) this.second);
        }
    }
}
