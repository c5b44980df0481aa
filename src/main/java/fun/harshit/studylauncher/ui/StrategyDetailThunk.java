/*
 * Holds a PaperStrategy, a title, an h5.A_2 action, a DsSnack and three state objects, so a
 * zero-argument invoke can later run one of three strategy-detail handlers. Every branch passes
 * all seven captured values in the same order. Only the kind decides whether the primary,
 * secondary or submit handler runs, and any kind other than 0 or 1 reaches submit.
 */
package fun.harshit.studylauncher.ui;

import W.f0_2;

import fun.harshit.core.ds.DsSnack;
import fun.harshit.studylauncher.data.PaperStrategy;

public final class StrategyDetailThunk implements W4.a_2 {
   // Selects which body invoke runs
   public final int kind;
   public final PaperStrategy strategy;
   public final W.i0_2 stateA;
   public final String title;
   public final h5.A_2 action;
   public final DsSnack snack;
   public final W.i0_2 stateB;
   public final f0_2 stateC;

   public StrategyDetailThunk(PaperStrategy strategy, W.i0_2 stateA, String title, h5.A_2 action, DsSnack snack, W.i0_2 stateB, f0_2 stateC, int kind) {
      this.kind = kind;
      this.strategy = strategy;
      this.stateA = stateA;
      this.title = title;
      this.action = action;
      this.snack = snack;
      this.stateB = stateB;
      this.stateC = stateC;
   }

   @Override
   public final Object invoke() {
      switch(this.kind) {
      case 0:
         return StrategiesUiKt$StrategyDetail$4$5.onPrimaryAction(this.strategy, this.stateA, this.title, this.action, this.snack, this.stateB, this.stateC);
      case 1:
         return StrategiesUiKt$StrategyDetail$4$5.onSecondaryAction(this.strategy, this.stateA, this.title, this.action, this.snack, this.stateB, this.stateC);
      default:
         return StrategiesUiKt.submitStrategyDetail(this.strategy, this.stateA, this.title, this.action, this.snack, this.stateB, this.stateC);
      }
   }
}
