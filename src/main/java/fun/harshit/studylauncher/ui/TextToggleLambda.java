/*
 * One-argument function that carries a text and an enabled flag. The kind picks between habit
 * semantics, range label picking and accent swatch semantics. The argument is cast to a dialog
 * state or to a label string accordingly.
 */
package fun.harshit.studylauncher.ui;

import dialogs.DialogState;

import functions.OneArgFunction;

public final class TextToggleLambda implements OneArgFunction {
   public final int kind;
   public final boolean enabled;
   public final String text;

   public TextToggleLambda(int kind, String text, boolean enabled) {
      this.kind = kind;
      this.text = text;
      this.enabled = enabled;
   }

   /**
    * Fixes the kind at 0. The flag comes first here, while the three-argument form takes the text
    * before the flag.
    */
   public TextToggleLambda(boolean enabled, String text) {
      this.kind = 0;
      this.enabled = enabled;
      this.text = text;
   }

   @Override
   public final Object invoke(Object p0) {
      // Case 1 passes the argument between the text and the flag, unlike the other two cases.
      switch (this.kind) {
         case 0:
            return LifeKt$HabitsCard$1.habitSemantics(this.text, this.enabled, (DialogState)p0);
         case 1:
            String label = (String)p0;
            return PlotUiKt$PlotToolbar$1$2.pickRangeLabel(this.text, label, this.enabled);
         default:
            return LauncherSettingsKt.accentSwatchSemantics(this.text, this.enabled, (DialogState)p0);
      }
   }
}
