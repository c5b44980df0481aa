/*
 * Holds an index plus a target and an extra object, and routes a one-argument invoke to one of
 * seven handlers. These cover chart panning, plot selection, rule editing, widget host views and
 * an embedded video player. Kind picks the handler and, with it, the types that target, extra and
 * the argument must have. The general constructors leave that pairing to the caller, while the
 * YtPlayerCtl constructor fixes kind 6.
 */
package fun.harshit.studylauncher.ui;

import W.f0_2;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

import fun.harshit.studylauncher.data.PPanel;

public final class OneArgSwitchDispatch implements W4.c_2 {
   // Selects which target invoke() forwards to.
   public final int kind;
   public final int index;
   public final Object target;
   public final Object extra;

   /**
    * The parameters are typed W.i0_2, but each case casts target and extra to what it needs, so
    * the kind given must match the objects passed.
    */
   public OneArgSwitchDispatch(int index, W.i0_2 target, W.i0_2 extra, int kind) {
      this.kind = kind;
      this.index = index;
      this.target = target;
      this.extra = extra;
   }

   /**
    * Fixes kind 6, the default branch, which reads target as the YtPlayerCtl and extra as the
    * String passed to createPlayerView.
    */
   public OneArgSwitchDispatch(YtPlayerCtl target, String extra, int index) {
      this.kind = 6;
      this.target = target;
      this.extra = extra;
      this.index = index;
   }

   /**
    * Untyped variant in which the caller picks kind and must supply a target and extra of the
    * types that case casts to.
    */
   public OneArgSwitchDispatch(Object target, int index, Object extra, int kind) {
      this.kind = kind;
      this.target = target;
      this.index = index;
      this.extra = extra;
   }

   @Override
   public final Object invoke(Object arg) {
      switch (kind) {
         case 0: {
            int intValue = (Integer) arg;
            f0_2 first = (f0_2) this.target;
            f0_2 second = (f0_2) this.extra;
            // Both the captured index and the incoming int are forwarded, with the captured index
            // first.
            return MarketsKt$ChartPanel$4$8.panChart(index, intValue, first, second);
         }
         case 1: {
            int intValue = (Integer) arg;
            return PlotVizAKt.selectStackSegment((VizAStk) this.target, index, (PPanel) this.extra, intValue);
         }
         case 2: {
            int intValue = (Integer) arg;
            return PlotVizAKt.selectBar((VizABars) this.target, index, (PPanel) this.extra, intValue);
         }
         case 3: {
            String text = (String) arg;
            return RuleBuilderKt$RuleBuilder$2$1$1$1$1$3.setRuleMode(index, (W.i0_2) this.target,
                 (W.i0_2) this.extra, text);
         }
         case 4: {
            String text = (String) arg;
            return RuleBuilderKt$RuleBuilder$2$1$1$1$1$3$2$1$1$1.updateOperator(
                 (g0.u_2) this.target, index, (Rule) this.extra, text);
         }
         case 5: {
            Context context = (Context) arg;
            return WidgetsKt$WidgetsTab$2$itemContent$1$2.createHostView((AppWidgetHost) this.target, index,
                 (AppWidgetProviderInfo) this.extra, context);
         }
         // Any kind outside 0 to 5 lands here, so target must be a YtPlayerCtl and extra a String.
         default: {
            Context context = (Context) arg;
            return YouTubeWebKt.createPlayerView((YtPlayerCtl) this.target, (String) this.extra, index, context);
         }
      }
   }
}
