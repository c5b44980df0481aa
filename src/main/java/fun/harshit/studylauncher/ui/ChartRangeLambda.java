/*
 * Holds the values a scatter plot needs, so the composable can later be invoked with only a
 * composer and a change mask. The kind chooses between the plot itself and its wrapper, and both
 * receive identical arguments.
 */
package fun.harshit.studylauncher.ui;

import runtime.Composer;

import functions.OneArgFunction;
import functions.TwoArgFunction;

import java.util.List;

public final class ChartRangeLambda implements TwoArgFunction {
   public final int kind;
   public final List values;
   public final double scale;
   public final long startTime;
   public final float ratio;
   public final OneArgFunction callback;
   public final long endTime;
   public final int width;
   public final int height;

   /**
    * The parameters arrive in a different order from the field declarations: endTime comes before
    * ratio. Positional callers must match this signature, not the field list.
    */
   public ChartRangeLambda(List values, double scale, long startTime, long endTime, float ratio, OneArgFunction callback, int width, int height, int kind) {
      this.kind = kind;
      this.values = values;
      this.scale = scale;
      this.startTime = startTime;
      this.endTime = endTime;
      this.ratio = ratio;
      this.callback = callback;
      this.width = width;
      this.height = height;
   }

   @Override
   public final Object invoke(Object p0, Object p1) {
      // Any kind other than 0 routes to the wrapper. p1 is unboxed from Integer, so a null mask
      // throws.
      switch (this.kind) {
         case 0:
            return ChartsKt.scatterPlot(this.values, this.scale, this.startTime, this.endTime, this.ratio, this.callback, this.width, this.height, (Composer)p0, (Integer)p1);
         default:
            return ChartsKt.scatterPlotWrapper(this.values, this.scale, this.startTime, this.endTime, this.ratio, this.callback, this.width, this.height, (Composer)p0, (Integer)p1);
      }
   }
}
