/*
 * Deferred box-plot draw. It captures the box, axis style, y axis, panel, bars, scale, callback,
 * colour state and count. On invoke it forwards all of them, plus the continuation argument, to
 * the box-plot drawer. It has no kind field, so every call reaches the same drawer.
 */
package fun.harshit.studylauncher.ui;

import styles.AxisStyle;

import runtime.ColorState;

import functions.OneArgFunction;

import continuations.CoroutineContinuation;

import fun.harshit.studylauncher.data.PPanel;

public final class VizBoxLambda implements OneArgFunction {
   public final VizABox box;
   public final AxisStyle chart;
   public final VizAY axisY;
   public final PPanel panel;
   public final VizABars bars;
   public final ColorState options;
   public final OneArgFunction callback;
   public final Integer count;
   public final double scale;

   /**
    * The parameter order differs from the field order: scale sits between bars and callback, and
    * options comes before count.
    */
   public VizBoxLambda(VizABox box, AxisStyle chart, VizAY axisY, PPanel panel, VizABars bars, double scale, OneArgFunction callback, ColorState options, Integer count) {
      this.box = box;
      this.chart = chart;
      this.axisY = axisY;
      this.panel = panel;
      this.bars = bars;
      this.scale = scale;
      this.callback = callback;
      this.options = options;
      this.count = count;
   }

   @Override
   public final Object invoke(Object p0) {
      // The argument must be a continuation or the cast throws. The fields are read into locals
      // once before the single call, and count is passed on as its boxed Integer.
      CoroutineContinuation continuation = (CoroutineContinuation)p0;
      VizABox box = this.box;
      AxisStyle chart = this.chart;
      VizAY axisY = this.axisY;
      PPanel panel = this.panel;
      VizABars bars = this.bars;
      double scale = this.scale;
      OneArgFunction callback = this.callback;
      ColorState options = this.options;
      return PlotVizAKt.drawBoxPlot(box, chart, axisY, panel, bars, scale, callback, options, this.count, continuation);
   }
}
