/*
 * Stores a selector and three untyped argument slots, and on invoke calls the one handler the
 * selector names, casting the slots to that handler's parameter types and returning its result.
 * The four constructors differ only in which parameter lands in which slot. A caller must
 * therefore pick the constructor whose mapping lines up with the casts of its case. A mismatch
 * shows up as ClassCastException when the action runs, not when it is built.
 */
package fun.harshit.studylauncher.ui;

import W.f0_2;

import android.content.Context;
import android.service.notification.StatusBarNotification;

import fun.harshit.core.ds.DsSnack;
import fun.harshit.studylauncher.SuiteRow;
import fun.harshit.studylauncher.Updater;
import fun.harshit.studylauncher.data.AppInfo;
import fun.harshit.studylauncher.data.MediaProgress;
import fun.harshit.studylauncher.data.NewsItem;
import fun.harshit.studylauncher.data.PDs;
import fun.harshit.studylauncher.data.PaperStrategy;
import fun.harshit.studylauncher.data.PaperTrade;
import fun.harshit.studylauncher.data.Store;
import fun.harshit.studylauncher.data.YtCourse;
import fun.harshit.studylauncher.data.YtVideo;

import java.util.List;

import z.z_2;

/** No-argument click action shared by many screens; {@code kind} selects the handler and its argument casts. */
public final class DispatchAction implements W4.a_2 {
    public final int kind;
    /**
     * arg1, arg2 and arg3 have no fixed meaning; each case casts them differently, for example
     * arg3 is a Context in case 0 and a JumpItem in case 6.
     */
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;

    /**
     * Maps context to arg3, first to arg1 and second to arg2. For example, DispatchAction(0, ctx,
     * "id", pos) later calls openAudiobook(ctx, "id", pos), since case 0 reads arg3, arg1 and arg2
     * in that order.
     */
    public DispatchAction(int kind, Context context, Object first, Object second) {
        this.kind = kind;
        this.arg1 = first;
        this.arg2 = second;
        this.arg3 = context;
    }

    /**
     * Maps first to arg3, second to arg1 and third to arg2, with the selector last.
     */
    public DispatchAction(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.arg3 = first;
        this.arg1 = second;
        this.arg2 = third;
    }

    /**
     * Maps first to arg1, second to arg3 and third to arg2; the boolean is never read and only
     * makes this overload distinct from the four-parameter one with the same leading types.
     */
    public DispatchAction(Object first, Object second, Object third, int kind, boolean unused) {
        this.kind = kind;
        this.arg1 = first;
        this.arg3 = second;
        this.arg2 = third;
    }

    /**
     * Fixes kind 15 and fills the slots so that case 15 receives host, context and str in the
     * order openLink expects.
     */
    public DispatchAction(z_2 host, Context context, String str) {
        this.kind = 15;
        this.arg2 = host;
        this.arg3 = context;
        this.arg1 = str;
    }

    @Override
    public final Object invoke() {
        // Values 0 to 28 each name one handler; 29 and any other value, including negatives, fall
        // to courseDetailSnackAction, which then casts arg1 to YtCourse.
        switch (this.kind) {
            case 0:
                return MediaThinUiKt$KeelMediaHero$1$3$1.openAudiobook((Context) this.arg3, (String) this.arg1, (MediaProgress.Position) this.arg2);
            case 1:
                // Case 1 takes both arg1 and arg3 as strings, so the constructor choice decides
                // which string comes first.
                return MissionKt$MissionCard$1$1.createMissionFromChip((W.i0_2) this.arg2, (String) this.arg1, (String) this.arg3);
            case 2:
                return NewsUiKt$NewsPanel$2$5.openNewsItem((z_2) this.arg1, (Context) this.arg3, (NewsItem) this.arg2);
            case 3:
                return NovaKt$NotifCard$3.dismissNotification((z_2) this.arg3, (StatusBarNotification) this.arg1, (W.i0_2) this.arg2);
            case 4:
                return PcKt$PcCard$controls$1.sendMediaCommand((String) this.arg1, (h5.A_2) this.arg3, (W.i0_2) this.arg2);
            case 5:
                return PlotUiKt$SourcesSheet$2$1$1$1$1$2.launchPreview((h5.A_2) this.arg3, (PDs) this.arg1, (W.i0_2) this.arg2);
            case 6:
                return QuickJumpKt$QuickJump$2$2$1$2$1$1.openJumpItem((JumpItem) this.arg3, (W4.a_2) this.arg1, (Store) this.arg2);
            case 7:
                return QuickJumpKt$QuickJump$2$2$1$3.runJumpAction((JumpAction) this.arg3, (W4.a_2) this.arg1, (Store) this.arg2);
            case 8:
                return SearchKt$SearchResults$3$1$11$3.openSearchResult((Context) this.arg3, (String) this.arg1, (String) this.arg2);
            case 9:
                return SmartKt$PhoneBrainSettings$2$4.clearFeedback((Context) this.arg3, (f0_2) this.arg1, (W.i0_2) this.arg2);
            case 10:
                return SmsCallsSettingsKt$SmsCallsSettings$1.startImport((h5.A_2) this.arg1, (Context) this.arg3, (f0_2) this.arg2);
            case 11:
                return StrategiesUiKt$GoLiveDialog$3.copyToken((W.i0_2) this.arg3, (H0.C0_2) this.arg1, (DsSnack) this.arg2);
            case 12:
                return StrategiesUiKt$StrategyDetail$4$5.onReset((W.i0_2) this.arg1, (W.i0_2) this.arg2, (PaperStrategy) this.arg3);
            case 13:
                return StudyExtrasKt$CodeContestsCard$2.openContest((z_2) this.arg1, (Context) this.arg3, (CfContest) this.arg2);
            case 14:
                return SuiteUiKt$MyAppsScreen$4$3$1$1$1$5.installApp((SuiteRow) this.arg3, (DsSnack) this.arg1, (W.i0_2) this.arg2);
            case 15:
                return ToolboxKt$ReadLaterCard$1.openLink((z_2) this.arg2, (Context) this.arg3, (String) this.arg1);
            case 16:
                return ToolboxKt$ReadLaterCard$1$3$2.removeLink((String) this.arg1, (DsSnack) this.arg3, (W.i0_2) this.arg2);
            case 17:
                return YouTubeUiKt$YtPlayerScreen$titleBar$1.openExternalAction((YtPlayerCtl) this.arg1, (Context) this.arg3, (YtVideo) this.arg2);
            case 18:
                return YouTubeUiKt$YtPlayerScreen$videoBox$1.openInWebView((YtVideo) this.arg3, (YtCourse) this.arg1, (W.i0_2) this.arg2);
            case 19:
                return BooksGitaKt.restoreProgress((List) this.arg3, (W.i0_2) this.arg1, (W.i0_2) this.arg2);
            case 20:
                // arg3 is passed uncast, so this case accepts any object in that slot.
                return DsConfirmKt.confirmAndInvokeFor(this.arg3, (W.i0_2) this.arg1, (W.i0_2) this.arg2);
            case 21:
                return HomeKt.rememberSyncState((n5.c_2) this.arg3, (W.i0_2) this.arg1, (DsSnack) this.arg2);
            case 22:
                return InterviewRadarKt.startScan((n5.c_2) this.arg3, (W.i0_2) this.arg1, (f0_2) this.arg2);
            case 23:
                return LauncherKt.checkForUpdates((h5.A_2) this.arg3, (Updater) this.arg1, (W.i0_2) this.arg2);
            case 24:
                return MarketAlertsKt.handleDismiss((W4.a_2) this.arg3, (W.i0_2) this.arg1, (W.i0_2) this.arg2);
            case 25:
                return MarketBoardsKt.submitSymbol((String) this.arg1, (W4.e_2) this.arg3, (W.i0_2) this.arg2);
            // Slot order still varies from case to case: case 26 reads arg1, arg2, arg3 while case
            // 27 reads arg3, arg1, arg2.
            case 26:
                return QuickKt.launchApp((W4.c_2) this.arg1, (AppInfo) this.arg2, (Context) this.arg3);
            case 27:
                return StrategiesUiKt.tradeRow((PaperTrade) this.arg3, (W4.a_2) this.arg1, (W.i0_2) this.arg2);
            case 28:
                return YouTubeUiKt.controlsCourseAction((YtCourse) this.arg3, (YtVideo) this.arg1, (YtPlayerCtl) this.arg2);
            default:
                return YouTubeUiKt.courseDetailSnackAction((YtCourse) this.arg1, (Context) this.arg3, (DsSnack) this.arg2);
        }
    }
}
