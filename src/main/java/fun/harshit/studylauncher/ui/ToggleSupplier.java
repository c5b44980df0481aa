/*
 * Runs a boolean-driven action on a zero-argument invoke. The W4.c_2 constructor sets kind 0 and
 * leads to toggleAuto, while the W.i0_2 constructor sets kind 1 and leads to clearCodeIfRequested,
 * each with the captured enabled flag.
 */
package fun.harshit.studylauncher.ui;

public final class ToggleSupplier implements W4.a_2 {
   public final int kind;
   /**
    * Holds either a W4.c_2 or a W.i0_2, and invoke casts it according to kind, which only the
    * constructors set.
    */
   public final Object target;
   public final boolean enabled;

   public ToggleSupplier(W4.c_2 target, boolean enabled) {
      this.kind = 0;
      this.target = target;
      this.enabled = enabled;
   }

   public ToggleSupplier(boolean enabled, W.i0_2 target) {
      this.kind = 1;
      this.enabled = enabled;
      this.target = target;
   }

   @Override
   public final Object invoke() {
      switch (kind) {
         case 0:
            return PlotUiKt$PlotToolbar$1$1$2.toggleAuto((W4.c_2) target, this.enabled);
         default: {
            boolean enabled = this.enabled;
            return MissionKt.clearCodeIfRequested((W.i0_2) target, enabled);
         }
      }
   }
}
