/*
 * Captures a PSeries, a label, optional min and max bounds, a value list and an index. On invoke
 * it passes all six, plus the two call arguments, to PlotUiKt.rankPlot for kind 0 or to
 * PlotUiKt.rankView for any other kind. Both branches read the same fields in the same order, so
 * the two targets share one parameter list.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.PSeries;

import java.util.List;

public final class PlotLambda2 implements W4.e_2 {
   // Selects which composable body invoke runs
   public final int kind;
   public final PSeries series;
   public final String label;
   /**
    * A boxed Double, so null can be stored and forwarded as is; invoke never unboxes it.
    */
   public final Double minValue;
   public final Double maxValue;
   public final List values;
   public final int index;

   public PlotLambda2(PSeries series, String label, Double minValue, Double maxValue, List values, int index, int kind) {
      this.kind = kind;
      this.series = series;
      this.label = label;
      this.minValue = minValue;
      this.maxValue = maxValue;
      this.values = values;
      this.index = index;
   }

   @Override
   public final Object invoke(Object arg, Object flags) {
      switch(this.kind) {
      case 0: {
         W.o_2 composer = (W.o_2)arg;
         // The Integer cast unboxes to int, so a null second argument throws NullPointerException
         // here.
         int changed = (Integer)flags;
         PSeries series = this.series;
         String label = this.label;
         Double minValue = this.minValue;
         Double maxValue = this.maxValue;
         List values = this.values;
         int index = this.index;
         return PlotUiKt.rankPlot(series, label, minValue, maxValue, values, index, composer, changed);
      }
      default: {
         W.o_2 composer = (W.o_2)arg;
         int changed = (Integer)flags;
         PSeries series = this.series;
         String label = this.label;
         Double minValue = this.minValue;
         Double maxValue = this.maxValue;
         List values = this.values;
         int index = this.index;
         return PlotUiKt.rankView(series, label, minValue, maxValue, values, index, composer, changed);
      }
      }
   }
}
