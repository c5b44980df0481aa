/*
 * Runs a Store action that also needs a W.i0_2 state and a DsSnack, on a zero-argument invoke.
 * Kind 0 resets gestures with undo, kind 1 adds a habit from a name, and any other kind calls the
 * search-results addToTodo.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.core.ds.DsSnack;
import fun.harshit.studylauncher.data.Store;

public final class StoreSnackSupplierWithState implements W4.a_2 {
   public final int kind;
   public final W.i0_2 state;
   public final Store store;
   public final DsSnack snack;

   /**
    * Fixes kind 1, the add-habit action, while the other constructor takes kind from the caller
    * and orders its parameters store, snack, state.
    */
   public StoreSnackSupplierWithState(W.i0_2 state, Store store, DsSnack snack) {
      this.kind = 1;
      this.state = state;
      this.store = store;
      this.snack = snack;
   }

   public StoreSnackSupplierWithState(Store store, DsSnack snack, W.i0_2 state, int kind) {
      this.kind = kind;
      this.store = store;
      this.snack = snack;
      this.state = state;
   }

   @Override
   public final Object invoke() {
      switch (kind) {
         case 0:
            return GesturesPageKt$GesturesPage$2.resetGesturesWithUndo(state, store, snack);
         case 1: {
            DsSnack snack = this.snack;
            return LifeKt$AddHabitSheet$1.addHabitFromName(state, store, snack);
         }
         default:
            return SearchKt$SearchResults$3$1$1$2$1.addToTodo(state, store, snack);
      }
   }
}
