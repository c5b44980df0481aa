/*
 * No-argument action that carries a flag and two untyped captures. The kind decides which handler
 * runs and how first and second are cast: config and saved item for 0, audiobook and snackbar for
 * 1, or two mutable states for any other kind.
 */
package fun.harshit.studylauncher.ui;

import runtime.MutableState;

import functions.NoArgFunction;

import config.Config2;

import fun.harshit.core.ds.DsSnack;
import fun.harshit.studylauncher.data.Audiobook;

public final class FlaggedPairAction implements NoArgFunction {
   public final int kind;
   public final boolean flag;
   public final Object first;
   public final Object second;

   public FlaggedPairAction(int kind, Object first, Object second, boolean flag) {
      this.kind = kind;
      this.flag = flag;
      this.first = first;
      this.second = second;
   }

   @Override
   public final Object invoke() {
      // The flag is always passed first. Because the casts happen here, mismatched captures fail
      // only when the action fires.
      switch (this.kind) {
         case 0:
            return BacktestUiKt$BacktestTab$setupBlock$1$2.toggleSelected(this.flag, (Config2)this.first, (Saved)this.second);
         case 1:
            return MediaUiKt.audioDetailAction(this.flag, (Audiobook)this.first, (DsSnack)this.second);
         default:
            return SettingsKt.settingsScreen(this.flag, (MutableState)this.first, (MutableState)this.second);
      }
   }
}
