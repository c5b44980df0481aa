/*
 * Holds two no-argument actions and, on invoke, hands both to a helper that runs both of them,
 * using the library version for kind 0 and the search version for any other kind.
 */
package fun.harshit.studylauncher.ui.home2;

// Shared lambda class; kind selects which body runs.
public final class PairSupplier implements W4.a_2 {
   public final int kind;
   public final W4.a_2 first;
   public final W4.a_2 second;
   public PairSupplier(W4.a_2 first, W4.a_2 second, int kind) {
      this.kind = kind;
      this.first = first;
      this.second = second;
   }
   @Override
   public final Object invoke() {
      switch (kind) {
         case 0:
            return Home2LibraryKt.invokeBothActions(first, second);
         default:
            return Home2SearchKt.invokeBoth(first, second);
      }
   }
}
