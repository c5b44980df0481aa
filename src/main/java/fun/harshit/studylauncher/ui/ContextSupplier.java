/*
 * Captures a W.i0_2 model and an Android Context and, on each zero-argument invoke, forwards both
 * to one of eight launcher actions chosen by kind, returning that action's result. Kinds 0 to 6
 * each map to a distinct target, and every other value falls through to HomeKt.OpenApp.
 */
package fun.harshit.studylauncher.ui;

import android.content.Context;

public final class ContextSupplier implements W4.a_2 {
   public final int kind;
   public final W.i0_2 model;
   public final Context context;

   public ContextSupplier(W.i0_2 model, Context context, int kind) {
      this.kind = kind;
      this.model = model;
      this.context = context;
   }

   /**
    * Sets the same fields as the other constructor with the first two parameters swapped, so both
    * call orders build identical objects.
    */
   public ContextSupplier(Context context, W.i0_2 model, int kind) {
      this.kind = kind;
      this.context = context;
      this.model = model;
   }

   @Override
   public final Object invoke() {
      // Values outside 0 to 6 are not rejected, and they all take the default OpenApp branch.
      switch (kind) {
         case 0:
            return LauncherKt$LauncherRootInner$26.createWallpaperAction(model, this.context);
         case 1: {
            Context context = this.context;
            return LauncherKt$LauncherRootInner$33$4.openCompanionAndDismiss(model, context);
         }
         case 2: {
            Context context = this.context;
            return PlotUiKt$JsonSheet$1.readClipboard(model, context);
         }
         case 3: {
            Context context = this.context;
            return SettingsKt$HardBlockBody$1.refreshGuardState(model, context);
         }
         case 4:
            return ShizukuSettingsKt$ShizukuSettingsBody$3.healPermissionsNow(model, this.context);
         case 5: {
            Context context = this.context;
            return SmartKt$PhoneBrainSettings$2$4.exportFeedback(model, context);
         }
         case 6: {
            Context context = this.context;
            return HomeKt.HomeContent3(model, context);
         }
         default: {
            Context context = this.context;
            return HomeKt.OpenApp(model, context);
         }
      }
   }
}
