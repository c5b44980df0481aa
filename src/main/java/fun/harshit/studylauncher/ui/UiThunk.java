/*
 * Dispatches a no-argument callback over four Object slots and a kind: invoke casts the slots for
 * the branch selected by kind and calls that lambda or helper. Seven constructors each place their
 * parameters into first through fourth in their own order. A caller must pick the constructor
 * whose layout matches the slot order the target branch reads; otherwise the casts fail at invoke,
 * or same-typed values arrive in swapped roles. Kinds 0 to 28 have their own cases, while kind 29,
 * set by the array constructor, falls to the updateWebViews default together with any unlisted
 * kind.
 */
package fun.harshit.studylauncher.ui;

import W.f0_2;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import fun.harshit.core.ds.DsSnack;
import fun.harshit.core.ds.InWindowUndo;
import fun.harshit.studylauncher.UpdateInfo;
import fun.harshit.studylauncher.Updater;
import fun.harshit.studylauncher.data.AppInfo;
import fun.harshit.studylauncher.data.AppRepo;
import fun.harshit.studylauncher.data.AudiobookRef;
import fun.harshit.studylauncher.data.EconEvent;
import fun.harshit.studylauncher.data.LocalBook;
import fun.harshit.studylauncher.data.PDash;
import fun.harshit.studylauncher.data.PDs;
import fun.harshit.studylauncher.data.ReaderDoc;
import fun.harshit.studylauncher.data.SpTrack;
import fun.harshit.studylauncher.data.Store;
import fun.harshit.studylauncher.data.YtCourse;
import fun.harshit.studylauncher.data.YtVideo;

import java.util.List;

/* No-argument callback; {@code kind} selects which captured lambda body runs. */
public final class UiThunk implements W4.a_2 {
    public final int kind;

    public final Object first;

    public final Object second;

    public final Object third;

    public final Object fourth;

    /**
     * Kind comes first and the two states go to second and third, the layout read by kinds such as
     * 0, 4, 6, 8, 11 and 27.
     */
    public UiThunk(int kind, W.i0_2 state, W.i0_2 otherState, Object value, Object otherValue) {
        this.kind = kind;
        this.first = value;
        this.fourth = otherValue;
        this.second = state;
        this.third = otherState;
    }

    /**
     * Fixes kind 7, whose branch reads the state from second and the three holders from first,
     * third and fourth, as placed here.
     */
    public UiThunk(W.i0_2 state, W.g0_2 holder, W.g0_2 otherHolder, W.g0_2 lastHolder) {
        this.kind = 7;
        this.second = state;
        this.first = holder;
        this.third = otherHolder;
        this.fourth = lastHolder;
    }

    /**
     * Fixes kind 1. Its branch reads entries from third, the saved item from first, the snack from
     * fourth and the state from second, matching this layout.
     */
    public UiThunk(g0.u_2 entries, Saved saved, DsSnack snack, W.i0_2 state) {
        this.kind = 1;
        this.third = entries;
        this.first = saved;
        this.fourth = snack;
        this.second = state;
    }

    /**
     * Plain slot order, matching branches that read first through fourth in sequence, such as 9,
     * 15, 16, 20, 22, 24 and 26.
     */
    public UiThunk(Object value, Object otherValue, Object thirdValue, Object fourthValue, int kind) {
        this.kind = kind;
        this.first = value;
        this.second = otherValue;
        this.third = thirdValue;
        this.fourth = fourthValue;
    }

    /**
     * Puts the state in second and the int state in fourth, as kinds 3, 17 and 25 read them, with
     * the second value going to third.
     */
    public UiThunk(Object value, Object otherValue, W.i0_2 state, f0_2 intState, int kind) {
        this.kind = kind;
        this.first = value;
        this.third = otherValue;
        this.second = state;
        this.fourth = intState;
    }

    /**
     * The state lands in second and the remaining values in first, third and fourth, the layout
     * read by kinds such as 2, 10, 12, 13, 18, 21, 23 and 28.
     */
    public UiThunk(Object value, Object otherValue, Object thirdValue, W.i0_2 state, int kind) {
        this.kind = kind;
        this.first = value;
        this.third = otherValue;
        this.fourth = thirdValue;
        this.second = state;
    }

    /**
     * Fixes kind 29, which reaches the default branch. That branch reads the long array from
     * first, the web views from fourth and the two states from second and third, as placed here.
     */
    public UiThunk(long[] values, W.i0_2 state, WebView[] webViews, W.i0_2 otherState) {
        this.kind = 29;
        this.first = values;
        this.second = state;
        this.fourth = webViews;
        this.third = otherState;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        // No case checks its slots beyond the casts, so a wrong constructor choice surfaces here
        // as ClassCastException or as a silent mix-up of same-typed values.
        switch (kind) {
            case 0:
                return BacktestUiKt$BacktestTab$setupBlock$1$2$1$2.BacktestTab$lambda$1$2$2((Saved) this.first, (W.i0_2) this.second, (W.i0_2) this.third, (W.i0_2) this.fourth);
            case 1:
                return BacktestUiKt$BacktestTab$setupBlock$1$2$1$2.BacktestTab$confirmDeleteSaved((g0.u_2) this.third, (Saved) this.first, (DsSnack) this.fourth, (W.i0_2) this.second);
            case 2:
                return BlockedScreenKt$PauseScreen$2.PauseScreen$addReasonAndAllowPause((Store) this.first, (String) this.third, (W4.a_2) this.fourth, (W.i0_2) this.second);
            case 3:
                return BooksPagedKt$ImageReaderBody$8$4.ImageReaderBody$lambda$8$4((DsSnack) this.first, (LocalBook) this.third, (W.i0_2) this.second, (f0_2) this.fourth);
            case 4:
                return BooksReaderKt$PagedBody$18$1$9.PagedBody$lambda$18$1$9((ReaderTts) this.first, (W.i0_2) this.second, (W.i0_2) this.third, (WebView[]) this.fourth);
            case 5:
                {
                    AudiobookRef audiobookRef;
                    Object doc = this.first;
                    Object pageState = this.second;
                    Object ref = this.third;
                    Object snack = this.fourth;
                    audiobookRef = (AudiobookRef) ref;
                    // Copying the slots into locals first gives the same result as casting the
                    // fields inline; kind 5 reads the document, page state, audiobook reference
                    // and snack from first to fourth.
                    return BooksReaderKt$PagedBody$18$2.PagedBody$lambda$18$2((ReaderDoc) doc, (f0_2) pageState, audiobookRef, (DsSnack) snack);
                }
            case 6:
                // Reads the string from fourth rather than third, so the instance must come from a
                // constructor whose layout puts the string there.
                return BooksReaderKt$PagedBody$29$3.PagedBody$lambda$29$3((LocalBook) this.first, (String) this.fourth, (W.i0_2) this.second, (W.i0_2) this.third);
            case 7:
                return HomeKt$SessionCard$2.SessionCard$lambda$2$2((W.i0_2) this.second, (W.g0_2) this.first, (W.g0_2) this.third, (W.g0_2) this.fourth);
            case 8:
                return InterviewRadarKt$InterviewRadarCard$2$7.InterviewRadarCard$lambda$2$7((W.i0_2) this.second, (W.i0_2) this.third, (W.i0_2) this.fourth, (String) this.first);
            case 9:
                return LauncherKt$LauncherRootInner$22$8$1$1$4$1.LauncherRootInner$lambda$22$8$1$1$4$1((int[]) this.first, (W.e0_2) this.second, (View) this.third, (Store) this.fourth);
            case 10:
                return LauncherKt$LauncherRootInner$33$4.LauncherRootInner$lambda$33$4((Store) this.first, (AppInfo) this.third, (AppRepo) this.fourth, (W.i0_2) this.second);
            case 11:
                return LauncherSettingsKt$RoutinesSettings$3.RoutinesSettings$lambda$3$3((Context) this.first, (W.i0_2) this.second, (W.i0_2) this.third, (f0_2) this.fourth);
            case 12:
                return LifeKt$AddHabitSheet$1$2.AddHabitSheet$lambda$1$2((String) this.first, (Store) this.third, (DsSnack) this.fourth, (W.i0_2) this.second);
            case 13:
                return MarketBoardsKt$CalendarPanel$2$2.CalendarPanel$lambda$2$2((EconEvent) this.first, (Context) this.third, (DsSnack) this.fourth, (W.i0_2) this.second);
            case 14:
                // Kind 14 takes the Store from third and its two strings from first and fourth;
                // swapping the strings would not fail any cast.
                return MarketsKt$ChartPanel$4$13$1$1.ChartPanel$lambda$4$13$1$1((Store) this.third, (W.i0_2) this.second, (String) this.first, (String) this.fourth);
            case 15:
                return MarketsKt$ChartPanel$4$8.ChartPanel$lambda$4$8((Store) this.first, (String) this.second, (f0_2) this.third, (f0_2) this.fourth);
            case 16:
                return MediaUiKt$UnifiedResults$2$3.UnifiedResults$lambda$2$3((h5.A_2) this.first, (SpTrack) this.second, (DsSnack) this.third, (W4.a_2) this.fourth);
            case 17:
                return NotificationCaptureSettingsKt$NotificationCaptureSettings$1.NotificationCaptureSettings$lambda$1$1((n5.c_2) this.first, (Context) this.third, (W.i0_2) this.second, (f0_2) this.fourth);
            case 18:
                return PlotUiKt$DetectSection$1$2$4.DetectSection$lambda$1$2$4((W4.c_2) this.first, (String) this.third, (W4.c_2) this.fourth, (W.i0_2) this.second);
            case 19:
                return PlotUiKt$JsonSheet$1.importDashboard((W4.c_2) this.first, (W4.a_2) this.fourth, (W.i0_2) this.second, (W.i0_2) this.third);
            case 20:
                // Kind 20 reads context, snack, dashboard and list from first to fourth. Kind 21
                // below instead reads snack and dashboard from third and fourth and takes a state
                // from second as its last argument.
                return PlotUiKt$JsonSheet$1.copyDashboardJson((Context) this.first, (DsSnack) this.second, (PDash) this.third, (List) this.fourth);
            case 21:
                return PlotUiKt$PlotHome$2.copyDashboardJson((Context) this.first, (DsSnack) this.third, (PDash) this.fourth, (W.i0_2) this.second);
            case 22:
                return PlotUiKt$SourcesSheet$2$1$1$1$1$2.removeSourceWithUndo((W4.c_2) this.first, (List) this.second, (InWindowUndo) this.third, (PDs) this.fourth);
            case 23:
                UpdateInfo info;
                Object updater = this.first;
                Object scope = this.third;
                Object update = this.fourth;
                Object state = this.second;
                // The update info must sit in fourth and the scope in third, with the updater in
                // first and the state in second.
                info = (UpdateInfo) update;
                return SettingsKt$UpdatesBody$2.onUpdateClicked((Updater) updater, (h5.A_2) scope, info, (W.i0_2) state);
            case 24:
                return SmartKt$SmartSettings$3$1$2.SmartSettings$lambda$3$1$2((Store) this.first, (String) this.second, (String) this.third, (String) this.fourth);
            case 25:
                return SmsCallsSettingsKt$SmsCallsSettings$1.SmsCallsSettings$lambda$1$1((h5.A_2) this.first, (Context) this.third, (W.i0_2) this.second, (f0_2) this.fourth);
            case 26:
                return StrategyBuilderKt$StrategyBuilder$1$1$3$10$1$4$1.StrategyBuilder$lambda$1$1$3$10$1$4$1((g0.u_2) this.first, (GNode) this.second, (PDef) this.third, (String) this.fourth);
            case 27:
                return ToolboxKt$ReadLaterCard$1$1.ReadLaterCard$lambda$1$1((Context) this.first, (DsSnack) this.fourth, (W.i0_2) this.second, (W.i0_2) this.third);
            case 28:
                return YouTubeUiKt$YtPlayerScreen$titleBar$1.YtPlayerScreen$lambda$1$4((YtPlayerCtl) this.first, (YtVideo) this.third, (YtCourse) this.fourth, (W.i0_2) this.second);
            default:
                // Kind 29 and any unlisted or negative kind reach updateWebViews.
                return BooksReaderKt.updateWebViews((long[]) this.first, (W.i0_2) this.second, (WebView[]) this.fourth, (W.i0_2) this.third);
        }
    }
}
