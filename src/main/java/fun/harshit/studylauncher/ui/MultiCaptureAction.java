/*
 * A single no-argument action type that serves many screens. It captures three untyped values
 * (owner, state, extra) plus a kind. On invoke it casts them to the types the selected handler
 * needs and forwards them. The handler chosen by the kind owns the behaviour; this class only
 * stores references and dispatches. Because the casts happen at invocation, pairing a kind with
 * captures of the wrong types builds fine but fails with ClassCastException when the action is
 * triggered.
 */
package fun.harshit.studylauncher.ui;

import pairs.Pair2;

import runtime.IntStateRef;
import runtime.MutableState;

import functions.NoArgFunction;
import functions.OneArgFunction;
import functions.TwoArgFunction;

import host.SettingsHost;
import coroutines.CoroutineScope;
import config.Config2;
import reports.Report;
import items.ItemSink;

import android.content.Context;
import android.content.pm.ShortcutInfo;

import fun.harshit.core.ds.DsSnack;
import fun.harshit.core.ds.InWindowUndo;
import fun.harshit.studylauncher.Routine;
import fun.harshit.studylauncher.Routines;
import fun.harshit.studylauncher.UpdateInfo;
import fun.harshit.studylauncher.Updater;
import fun.harshit.studylauncher.data.AppInfo;
import fun.harshit.studylauncher.data.Holding;
import fun.harshit.studylauncher.data.SpPlaylist;
import fun.harshit.studylauncher.data.SpTrack;
import fun.harshit.studylauncher.data.SrvInd;
import fun.harshit.studylauncher.data.Store;
import fun.harshit.studylauncher.jarvis.Trust;

import java.util.List;

import kotlinx.serialization.json.JsonElement;

public final class MultiCaptureAction implements NoArgFunction {
   /**
    * Selects the handler. Values 0 through 27 have explicit cases; anything else, including
    * negative numbers, runs the track-playing handler.
    */
   public final int kind;
   public final Object owner;
   public final Object state;
   public final Object extra;

   /**
    * Here state is the second parameter and owner the third, unlike the field order. A call whose
    * first argument is an int selects this overload rather than the one that takes the kind last.
    */
   public MultiCaptureAction(int kind, MutableState state, Object owner, Object extra) {
      this.kind = kind;
      this.owner = owner;
      this.extra = extra;
      this.state = state;
   }

   /**
    * Fixes the kind at 14, the shortcut case, which forwards state, then context, then shortcut in
    * that order.
    */
   public MultiCaptureAction(MutableState state, Context owner, ShortcutInfo extra) {
      this.kind = 14;
      this.state = state;
      this.owner = owner;
      this.extra = extra;
   }

   /**
    * Takes the captures in field order with the kind last. This is the form to use when the owner
    * is not a plain int.
    */
   public MultiCaptureAction(Object owner, Object state, Object extra, int kind) {
      this.kind = kind;
      this.owner = owner;
      this.state = state;
      this.extra = extra;
   }

   @Override
   public final Object invoke() {
      // The slot order is not the argument order. Cases 5, 8, 9, 10, 12, 22, 24 and 25 pass extra
      // before state; for example, case 24 calls the holding remover with (holding, snackbar,
      // state). Case 14 puts state before owner. Check each case's parameter list before moving a
      // capture to a different slot.
      switch (this.kind) {
         case 0:
            return BacktestUiKt$BacktestTab$setupBlock$1$1$1$5.addCurrentToQueue((Config2)this.owner, (MutableState)this.state, (MutableState)this.extra);
         case 1:
            return BlockedScreenKt$BlockedScreenBody$5.grantPassAndUnlock((Store)this.owner, (String)this.state, (NoArgFunction)this.extra);
         case 2:
            return BooksGitaKt.goToNextVerse((GitaChapter)this.owner, (MutableState)this.state, (MutableState)this.extra);
         case 3:
            return BooksWebKt$WebReaderDialog$3.copyLink((Context)this.owner, (WebCtl)this.state, (DsSnack)this.extra);
         case 4:
            // Cases 4 and 5 call the same handler class with swapped roles. Case 4 expects a
            // function in state and a context in extra; case 5 expects the function in extra and a
            // mutable state in state.
            return DrawerKt$PinnedRow$2.launchPin((Pin)this.owner, (OneArgFunction)this.state, (Context)this.extra);
         case 5:
            return DrawerKt$PinnedRow$2.onPinTap((Pin)this.owner, (OneArgFunction)this.extra, (MutableState)this.state);
         case 6:
            return FamilyRowKt$FamilyRow$3.addAppInfoItem((ItemSink)this.owner, (Context)this.state, (AppInfo)this.extra);
         case 7:
            // Cases 7 through 10 all expect an intel state as the owner. They differ in what extra
            // holds: a mutable state, a report, a topic string or a JSON hit.
            return IntelUiKt$IntelFilterBar$1.resetAll((IntelState)this.owner, (MutableState)this.state, (MutableState)this.extra);
         case 8:
            return IntelUiKt$IntelFilterBar$1.copyReport((IntelState)this.owner, (Report)this.extra, (MutableState)this.state);
         case 9:
            return IntelUiKt$IntelFilterBar$1$10$5.onTopicSelected((IntelState)this.owner, (String)this.extra, (MutableState)this.state);
         case 10:
            return IntelUiKt$IntelFilterBar$1$5.onHitSelected((IntelState)this.owner, (JsonElement)this.extra, (MutableState)this.state);
         case 11:
            return InterviewRadarKt$InterviewRadarCard$2.openPostLink((SettingsHost)this.owner, (Context)this.state, (RadarPost)this.extra);
         case 12:
            return JarvisSettingsKt$JarvisSettings$1$6.selectTrust((Trust)this.owner, (CoroutineScope)this.extra, (MutableState)this.state);
         case 13:
            return LauncherKt$LauncherRootInner$22.commitAndNotify((Store)this.owner, (DsSnack)this.state, (IntStateRef)this.extra);
         case 14:
            return LauncherKt$LauncherRootInner$27$2.startShortcut2((MutableState)this.state, (Context)this.owner, (ShortcutInfo)this.extra);
         case 15:
            return LauncherKt$LauncherRootInner$27$2$1$7.createToggleDistractingAction((Store)this.owner, (MutableState)this.state, (AppInfo)this.extra);
         case 16:
            return LauncherKt$LauncherRootInner$banner$1$1.launchUpdate((CoroutineScope)this.owner, (Updater)this.state, (UpdateInfo)this.extra);
         case 17:
            return LauncherSettingsKt$LauncherSettings$5$4.copyMcpKey((Context)this.owner, (Store)this.state, (DsSnack)this.extra);
         case 18:
            return LauncherSettingsKt$RoutinesSettings$1.removeRoutine((Routine)this.owner, (DsSnack)this.state, (IntStateRef)this.extra);
         case 19:
            return LauncherSettingsKt$RoutinesSettings$2$1$1$1.addPattern((Routines.Pattern)this.owner, (Context)this.state, (IntStateRef)this.extra);
         case 20:
            return LauncherSettingsKt$RoutinesSettings$3$1$1.restorePlaces((Store)this.owner, (List)this.state, (IntStateRef)this.extra);
         case 21:
            return LifeKt$CountdownCard$1$1$1.removeCountdown((DeferredDelete)this.owner, (String)this.state, (String)this.extra);
         case 22:
            return MarketAlertsKt$IndChooser$1$2.selectIndicator((TwoArgFunction)this.owner, (SrvInd)this.extra, (MutableState)this.state);
         case 23:
            return MarketAlertsKt$MarketAlertsDialog$5$1$2.launchDeleteAlert((CoroutineScope)this.owner, (JsonElement)this.state, (IntStateRef)this.extra);
         case 24:
            return MarketBoardsKt$PortfolioPanel$2$3$1$1.removeHolding((Holding)this.owner, (DsSnack)this.extra, (MutableState)this.state);
         case 25:
            return MarketBoardsKt$WatchlistPanel$3$1$1.removeWatchlistItem((Pair2)this.owner, (DsSnack)this.extra, (MutableState)this.state);
         case 26:
            return MarketsKt$IndicatorManager$2$1.onClearAll((List)this.owner, (OneArgFunction)this.state, (InWindowUndo)this.extra);
         case 27:
            // Case 27 and the default share the playlist sheet class. They differ only in whether
            // state holds a playlist or a track.
            return MediaSpotifyUiKt$PlaylistSheet$2.playPlaylistAndClose((TwoArgFunction)this.owner, (SpPlaylist)this.state, (NoArgFunction)this.extra);
         default:
            return MediaSpotifyUiKt$PlaylistSheet$2.playTrackAndClose((TwoArgFunction)this.owner, (SpTrack)this.state, (NoArgFunction)this.extra);
      }
   }
}
