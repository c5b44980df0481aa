/*
 * Applies or removes a Store key on a zero-argument invoke. Kind 0 calls applyStoreKey and any
 * other kind calls removeStoreKey, each with the captured store, key and f0_2 state.
 */
package fun.harshit.studylauncher.ui;

import W.f0_2;

import fun.harshit.studylauncher.data.Store;

public final class StoreKeySupplier implements W4.a_2 {
   public final int kind;
   public final Store store;
   public final String key;
   public final f0_2 state;

   public StoreKeySupplier(Store store, String key, f0_2 state, int kind) {
      this.kind = kind;
      this.store = store;
      this.key = key;
      this.state = state;
   }

   @Override
   public final Object invoke() {
      // Only 0 applies the key, and every other kind value removes it.
      switch (kind) {
         case 0: {
            f0_2 state = this.state;
            return MarketsKt$ChartPanel$4$8$2.applyStoreKey(store, key, state);
         }
         default: {
            f0_2 state = this.state;
            return MarketsKt$ChartPanel$4$8$2.removeStoreKey(store, key, state);
         }
      }
   }
}
