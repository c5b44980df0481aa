/*
 * Runs one of two Store-backed toggles on a zero-argument invoke. The constructor used fixes kind:
 * 0 for the home-style action, which takes an f0_2 label, and 1 for folding a plot panel named by
 * a String label.
 */
package fun.harshit.studylauncher.ui;

import W.f0_2;

import fun.harshit.studylauncher.data.Store;

public final class StoreFlagSupplier implements W4.a_2 {
   public final int kind;
   public final Store store;
   public final boolean flag;
   public final W.i0_2 state;
   /**
    * Typed Object because it holds an f0_2 for kind 0 and a String for kind 1, and invoke casts it
    * back according to kind.
    */
   public final Object label;

   public StoreFlagSupplier(Store store, boolean flag, W.i0_2 state, f0_2 label) {
      this.kind = 0;
      this.store = store;
      this.flag = flag;
      this.state = state;
      this.label = label;
   }

   public StoreFlagSupplier(boolean flag, Store store, String label, W.i0_2 state) {
      this.kind = 1;
      this.flag = flag;
      this.store = store;
      this.label = label;
      this.state = state;
   }

   @Override
   public final Object invoke() {
      switch (kind) {
         case 0:
            return LauncherKt$LauncherRootInner$26.createToggleHomeStyleAction(store, flag, state,
                 (f0_2) label);
         default:
            return PlotUiKt$PlotPanelCard$3$2.toggleFold(flag, store, (String) label, state);
      }
   }
}
