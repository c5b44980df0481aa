/*
 * Wraps a config model in a no-argument action. Kind 0 clears the backtest queue through it and
 * any other kind seeds chapters, so one captured model serves both call sites.
 */
package fun.harshit.studylauncher.ui;

import functions.NoArgFunction;

import config.Config2;

public final class ModelAction implements NoArgFunction {
   public final int kind;
   public final Config2 model;

   public ModelAction(Config2 model, int kind) {
      this.kind = kind;
      this.model = model;
   }

   @Override
   public final Object invoke() {
      switch (this.kind) {
         case 0:
            return BacktestUiKt$BacktestTab$setupBlock$1$1$1$5.clearQueue(this.model);
         default:
            return ComposableSingletons$DsGalleryKt$20.seedChapters(this.model);
      }
   }
}
