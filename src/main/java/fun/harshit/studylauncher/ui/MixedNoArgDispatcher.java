/*
 * Stores two untyped values. When invoked with no arguments, it casts them to the types the chosen
 * handler expects and returns that handler's result. One class covers thirty unrelated UI actions,
 * from chat and routines to books, markets, media, missions and plots. Because the fields are
 * plain Objects, each instance must pair its variant with values of the matching types; a mismatch
 * shows up only at invoke() as a ClassCastException.
 */
package fun.harshit.studylauncher.ui;

import J4.k_2;
import J4.s_2;

import W.f0_2;

import fun.harshit.core.ds.DsSnack;
import fun.harshit.studylauncher.AgentAction;
import fun.harshit.studylauncher.Routine;
import fun.harshit.studylauncher.SpokenRoutine;
import fun.harshit.studylauncher.SuiteApp;
import fun.harshit.studylauncher.data.ContestInfo;
import fun.harshit.studylauncher.data.DailyInfo;
import fun.harshit.studylauncher.data.LocalAudio;
import fun.harshit.studylauncher.data.LocalBook;
import fun.harshit.studylauncher.data.MediaBookmarks;
import fun.harshit.studylauncher.data.Mission;
import fun.harshit.studylauncher.data.PDash;
import fun.harshit.studylauncher.data.PDs;
import fun.harshit.studylauncher.data.PPanel;
import fun.harshit.studylauncher.data.PlanItem;
import fun.harshit.studylauncher.data.SpPlaylist;
import fun.harshit.studylauncher.data.SpTrack;
import fun.harshit.studylauncher.data.Store;

/**
 * No-arg dispatcher over two captured values; the variant picks the handler
 * and the types the values are cast to.
 */
public final class MixedNoArgDispatcher implements W4.a_2 {
    /**
     * Its meaning depends on variant: it may be a chat state, context, callback, store, routine or
     * other value. It is passed as the first argument in every variant except 4.
     */
    public final Object primary;
    /**
     * Second value for the handler. In variant 4 it is passed first, ahead of primary.
     */
    public final Object secondary;
    public final int variant;

    /**
     * No check ties the two values to the variant at construction, so type errors appear only when
     * invoke() runs.
     */
    public MixedNoArgDispatcher(int variant, Object primary, Object secondary) {
        this.variant = variant;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final Object invoke() {
        // Cases 0 to 28 each name one handler. Any other variant, such as 29 or -1, casts
        // secondary to s_2 and runs pickFeed.
        switch (variant) {
            case 0:
                return AgentUiKt$AiChat$MessageList$1$1$5$1.addPendingAction((ChatState) primary, (AgentAction) secondary);
            case 1:
                return AssistantRoutinesSettingsKt$AssistantRoutinesSettings$2.openRoutine((SpokenRoutine) primary, (W.i0_2) secondary);
            case 2:
                // Unlike case 1, the context sits in primary here and the SpokenRoutine in
                // secondary, so the same routine moves between fields depending on variant.
                return AssistantRoutinesSettingsKt$AssistantRoutinesSettings$2$1$1.playBriefing((android.content.Context) primary, (SpokenRoutine) secondary);
            case 3:
                return BooksUiKt$DownloadedList$1.openBook((W4.c_2) primary, (LocalBook) secondary);
            case 4:
                // This is the only case with arguments swapped: the value in secondary goes first
                // and the book in primary second.
                return BooksUiKt$DownloadedList$1$2$3.confirmDelete((W.i0_2) secondary, (LocalBook) primary);
            case 5:
                return DsGalleryKt$GalleryPartB$1$1.showSavedSnackbar((h5.A_2) primary, (S.h3_2) secondary);
            case 6:
                return EloBoostKt$EloBoostCard$2$3.selectProblem((W4.c_2) primary, (Boost) secondary);
            case 7:
                return FamilyRowKt$FamilyRow$3.launchInstall((DsSnack) primary, (SuiteApp) secondary);
            case 8:
                return HomeKt$ContestCard$2.addToCalendar((android.content.Context) primary, (ContestInfo) secondary);
            case 9:
                return HomeKt$DailyCard$2.openProblem((android.content.Context) primary, (DailyInfo) secondary);
            case 10:
                return HomeKt$PlanCard$2.onPlanItemClick((W4.c_2) primary, (PlanItem) secondary);
            case 11:
                return HomeKt$SessionCard$2.resetTimer((W.i0_2) primary, (W.g0_2) secondary);
            case 12:
                return InsightsUiKt$insightsItems$6$1$5.selectCompany((h5.A_2) primary, (String) secondary);
            case 13:
                // The only case that captures the store directly.
                return LauncherKt$LauncherRootInner$22$8$1$1$4$1.savePaneSplit((Store) primary, (W.e0_2) secondary);
            case 14:
                return LauncherSettingsKt$LauncherSettings$10$1.readClipboardBackup((android.content.Context) primary, (W4.e_2) secondary);
            case 15:
                return LauncherSettingsKt$RoutinesSettings$1.addRoutine((Routine) primary, (f0_2) secondary);
            case 16:
                // The cast is to raw java.util.List, so the element type is not checked here.
                return MarketAlertsKt$CondEditor$1$1$3$1$10.useOtherIndicator((CondDraft) primary, (java.util.List) secondary);
            case 17:
                return MarketBoardsKt$WatchlistPanel$3.openQuote((W4.e_2) primary, (k_2) secondary);
            case 18:
                return MarketExtrasKt$MacroStrip$2$1.openMacro((W4.e_2) primary, (Macro) secondary);
            case 19:
                return MediaPlayerUiKt$FullPlayer$2$9$1$1.deleteBookmark((MediaBookmarks.Bookmark) primary, (W.o1) secondary);
            case 20:
                return MediaSpotifyUiKt$PlaylistSheet$2.addTrack((W4.c_2) primary, (SpTrack) secondary);
            case 21:
                return MediaSpotifyUiKt$SpotifySection$3$8.selectPlaylist((SpPlaylist) primary, (W.i0_2) secondary);
            case 22:
                return MediaUiKt$DownloadedAudio$1.openAudio((W4.c_2) primary, (LocalAudio) secondary);
            case 23:
                return MediaUiKt$DownloadedAudio$1$2$3.deleteAudio((LocalAudio) primary, (W.i0_2) secondary);
            case 24:
                return MissionKt$MissionCard$4.saveMission((Mission) primary, (W.i0_2) secondary);
            case 25:
                // speakLines also receives a raw List, and its elements are not checked by the
                // cast.
                return NovaKt$BriefCard$2$1.speakLines((android.content.Context) primary, (java.util.List) secondary);
            case 26:
                return PlotUiKt$PlotHome$2$1$renderPanel$1.editPanel((PPanel) primary, (W.i0_2) secondary);
            case 27:
                return PlotUiKt$PlotToolbar$1.selectDash((W4.c_2) primary, (PDash) secondary);
            case 28:
                return PlotUiKt$SourcesSheet$2$1$1$1$1$2.addSourceIfAbsent((W4.c_2) primary, (PDs) secondary);
            default:
                return RuleBuilderKt$OperandPicker$1$2.pickFeed((W4.c_2) primary, (s_2) secondary);
        }
    }
}
