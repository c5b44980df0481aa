/*
 * Runs one of three Store actions that also receive a DsSnack, on a zero-argument invoke. Kind 0
 * resets first-run tips, kind 1 hides the recent card, and any other kind resets the layout.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.core.ds.DsSnack;
import fun.harshit.studylauncher.data.Store;

public final class StoreSnackSupplier implements W4.a_2 {
   public final int kind;
   public final Store store;
   public final DsSnack snack;

   public StoreSnackSupplier(Store store, DsSnack snack, int kind) {
      this.kind = kind;
      this.store = store;
      this.snack = snack;
   }

   @Override
   public final Object invoke() {
      switch (kind) {
         case 0:
            return GesturesPageKt$GesturesPage$2.resetFirstRunTips(store, snack);
         case 1:
            return RecentAppsKt$RecentGrid$3.hideRecentCard(store, snack);
         default:
            return SettingsKt$sectionsFor$9$1.resetLayout(store, snack);
      }
   }
}
