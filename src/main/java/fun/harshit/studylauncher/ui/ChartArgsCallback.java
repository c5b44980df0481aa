/*
 * Holds a fixed set of chart-row arguments. On each two-argument invoke it casts the arguments to
 * a W.o_2 and an int and passes them, after every stored field, to IntelChartsKt.hitRow, returning
 * its result. All fields are final and set once, so each invocation draws from the same captured
 * values. firstIndex and lastIndex are boxed Integers and so can carry null.
 */
package fun.harshit.studylauncher.ui;

public final class ChartArgsCallback implements W4.e_2 {
   public final String title;
   public final double minValue;
   public final double maxValue;
   public final double stepValue;
   public final Integer firstIndex;
   public final Integer lastIndex;
   public final double startOffset;
   public final double endOffset;
   public final i0.q_2 model;
   public final int colorIndex;
   public final int flags;

   public ChartArgsCallback(String title, double minValue, double maxValue, double stepValue, Integer firstIndex,
                            Integer lastIndex, double startOffset, double endOffset, i0.q_2 model, int colorIndex,
                            int flags) {
      this.title = title;
      this.minValue = minValue;
      this.maxValue = maxValue;
      this.stepValue = stepValue;
      this.firstIndex = firstIndex;
      this.lastIndex = lastIndex;
      this.startOffset = startOffset;
      this.endOffset = endOffset;
      this.model = model;
      this.colorIndex = colorIndex;
      this.flags = flags;
   }

   @Override
   public final Object invoke(Object composerObj, Object changedObj) {
      W.o_2 composer = (W.o_2) composerObj;
      // Unboxing means the second argument must be a non-null Integer.
      int changed = (Integer) changedObj;
      int colorIndex = this.colorIndex;
      int flags = this.flags;
      // Arguments are positional and must stay aligned with hitRow's parameter list, since many
      // neighbours share the double type. The two values received by invoke go last.
      return IntelChartsKt.hitRow(title, minValue, maxValue, stepValue, firstIndex, lastIndex, startOffset,
          this.endOffset, model, colorIndex, flags, composer, changed);
   }
}
