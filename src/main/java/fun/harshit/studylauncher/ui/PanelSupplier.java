/*
 * Moves one plot panel within a PDash on a zero-argument invoke. Kind 0 calls movePanelUp and any
 * other kind calls movePanelDown, each with the captured index, dash and W.i0_2 state.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.PDash;

public final class PanelSupplier implements W4.a_2 {
   public final int kind;
   public final int index;
   public final PDash dash;
   public final W.i0_2 state;

   public PanelSupplier(PDash dash, W.i0_2 state, int index, int kind) {
      this.kind = kind;
      this.index = index;
      this.dash = dash;
      this.state = state;
   }

   @Override
   public final Object invoke() {
      // For example, kind 1 with index 2 results in movePanelDown(2, dash, state).
      switch (kind) {
         case 0: {
            W.i0_2 state = this.state;
            return PlotUiKt$PlotHome$2$1$renderPanel$1.movePanelUp(index, dash, state);
         }
         default: {
            W.i0_2 state = this.state;
            return PlotUiKt$PlotHome$2$1$renderPanel$1.movePanelDown(index, dash, state);
         }
      }
   }
}
