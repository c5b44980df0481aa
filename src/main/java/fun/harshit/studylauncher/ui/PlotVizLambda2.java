/*
 * Captures the inputs of a plot panel so it can be recomposed with only a composer and a change
 * mask. Kinds 0 to 2 select the plot, frame or overlay renderer from one module; every other kind
 * selects the plot renderer from a second module. All four receive the same ten arguments in the
 * same order.
 */
package fun.harshit.studylauncher.ui;

import runtime.Composer;

import functions.TwoArgFunction;

import fun.harshit.studylauncher.data.PData;
import fun.harshit.studylauncher.data.PPanel;

import java.util.List;

public final class PlotVizLambda2 implements TwoArgFunction {
   public final int kind;
   public final String label;
   public final List values;
   public final PData data;
   public final PPanel panel;
   public final Double minValue;
   public final Double maxValue;
   public final int index;
   public final float size;

   /**
    * The parameter order differs from the field order: values comes after the two bounds, and size
    * comes before index. Positional callers must follow this signature. minValue and maxValue are
    * boxed Doubles and are forwarded as they are.
    */
   public PlotVizLambda2(String label, PData data, PPanel panel, Double minValue, Double maxValue, List values, float size, int index, int kind) {
      this.kind = kind;
      this.label = label;
      this.values = values;
      this.data = data;
      this.panel = panel;
      this.minValue = minValue;
      this.maxValue = maxValue;
      this.size = size;
      this.index = index;
   }

   @Override
   public final Object invoke(Object p0, Object p1) {
      // The mask is unboxed before the switch, so a null second argument throws for every kind,
      // not just one.
      Composer composer = (Composer)p0;
      int changed = (Integer)p1;
      float size = this.size;
      int index = this.index;
      switch (this.kind) {
         case 0:
            return PlotVizAKt.recomposePlot(this.label, this.data, this.panel, this.minValue, this.maxValue, this.values, size, index, composer, changed);
         case 1:
            return PlotVizAKt.recomposePlotFrame(this.label, this.data, this.panel, this.minValue, this.maxValue, this.values, size, index, composer, changed);
         case 2:
            return PlotVizAKt.recomposePlotOverlay(this.label, this.data, this.panel, this.minValue, this.maxValue, this.values, size, index, composer, changed);
         default:
            return PlotVizBKt.recomposePlot(this.label, this.data, this.panel, this.minValue, this.maxValue, this.values, size, index, composer, changed);
      }
   }
}
