/*
 * Captures the full input for drawing histogram bars: the current and previous HistModel, timing
 * values, scale and range, a HistCfg, and a W4.c_2 named next. Its one-argument invoke casts the
 * argument to r0.f_2 and hands it, with all fifteen captured fields, to
 * IntelChartsKt.drawHistogramBars.
 */
package fun.harshit.studylauncher.ui;

public final class HistChartCallback implements W4.c_2 {
   public final HistModel current;
   public final HistModel previous;
   public final boolean enabled;
   public final long startTime;
   public final P0.S_2 scale;
   public final P0.W_2 range;
   public final boolean flag;
   public final double ratio;
   public final HistCfg cfg;
   public final long startIndex;
   public final boolean visible;
   public final long endTime;
   public final long duration;
   public final W4.c_2 next;
   public final long offset;

   public HistChartCallback(HistModel current, HistModel previous, boolean enabled, long startTime,
                            P0.S_2 scale, P0.W_2 range, boolean flag, double ratio, HistCfg cfg, long startIndex,
                            boolean visible, long endTime, long duration, W4.c_2 next, long offset) {
      this.current = current;
      this.previous = previous;
      this.enabled = enabled;
      this.startTime = startTime;
      this.scale = scale;
      this.range = range;
      this.flag = flag;
      this.ratio = ratio;
      this.cfg = cfg;
      this.startIndex = startIndex;
      this.visible = visible;
      this.endTime = endTime;
      this.duration = duration;
      this.next = next;
      this.offset = offset;
   }

   @Override
   public final Object invoke(Object arg) {
      // An argument that is not an r0.f_2 throws ClassCastException here, while null passes the
      // cast and is forwarded as null.
      r0.f_2 continuation = (r0.f_2) arg;
      P0.W_2 range = this.range;
      long duration = this.duration;
      W4.c_2 next = this.next;
      // The fifteen values go in declaration order with the invoke argument last. Several
      // neighbours share a type, such as the long and boolean fields, so a swapped position would
      // still compile; keep this order matched to drawHistogramBars.
      return IntelChartsKt.drawHistogramBars(current, previous, enabled, startTime, scale, range, flag,
          this.ratio, cfg, startIndex, visible, endTime, duration, next, offset, continuation);
   }
}
