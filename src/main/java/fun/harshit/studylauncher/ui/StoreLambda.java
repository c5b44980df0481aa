/*
 * Binds a Store and an f0_2 state to a one-argument invoke. Kinds 0 and 1 pass state, store and a
 * value cast to o0.e_2 into fields or content, and any other kind passes store, an Integer value
 * and state to slots.
 */
package fun.harshit.studylauncher.ui;

import W.f0_2;

import fun.harshit.studylauncher.data.Store;

public final class StoreLambda implements W4.c_2 {
   // Selects which callback body invoke runs
   public final int kind;
   public final Store store;
   public final f0_2 state;

   public StoreLambda(Store store, int kind, f0_2 state) {
      this.kind = kind;
      this.state = state;
      this.store = store;
   }

   public StoreLambda(f0_2 state, Store store) {
      // The two-argument constructor always uses kind 2, which selects the slots branch.
      this.kind = 2;
      this.store = store;
      this.state = state;
   }

   @Override
   public final Object invoke(Object value) {
      switch(this.kind) {
      case 0:
         return LauncherKt$LauncherRootInner$22$8$1$1$3$1.fields(this.state, this.store, (o0.e_2)value);
      case 1:
         return LauncherKt$LauncherRootInner$22$8$1$1$3$1.content(this.state, this.store, (o0.e_2)value);
      default:
         return MarketsKt$MarketsPanel$slots$1.slots(this.store, (Integer)value, this.state);
      }
   }
}
