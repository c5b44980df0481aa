/*
 * Zero-argument invoke that passes two captured ints and two f0_2 values to a range-stepping
 * helper. Kind 0 steps back and any other kind steps forward.
 */
package fun.harshit.studylauncher.ui;

import W.f0_2;

public final class ChartPanelSupplier implements W4.a_2 {
   public final int kind;
   public final int first;
   public final int second;
   public final f0_2 third;
   public final f0_2 fourth;

   public ChartPanelSupplier(int first, int second, f0_2 third, f0_2 fourth, int kind) {
      this.kind = kind;
      this.first = first;
      this.second = second;
      this.third = third;
      this.fourth = fourth;
   }

   @Override
   public final Object invoke() {
      // Only 0 is special, so every other kind value, negative ones included, goes to
      // stepRangeForward.
      switch (kind) {
         case 0:
            return MarketsKt$ChartPanel$4$8$2.stepRangeBack(first, second, third, fourth);
         default:
            return MarketsKt$ChartPanel$4$8$2.stepRangeForward(first, second, third, fourth);
      }
   }
}
