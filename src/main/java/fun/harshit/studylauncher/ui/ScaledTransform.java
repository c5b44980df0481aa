/*
 * One-argument function that captures data and a scale factor. Kind 0 treats the data as a list
 * and draws a scaled series, with the argument cast to a continuation. Any other kind treats the
 * data as a paper series and builds equity semantics, with the argument cast to a dialog state.
 */
package fun.harshit.studylauncher.ui;

import functions.OneArgFunction;

import continuations.CoroutineContinuation;
import dialogs.DialogState;

import fun.harshit.studylauncher.data.PaperSeries;

import java.util.List;

public final class ScaledTransform implements OneArgFunction {
   public final int kind;
   public final Object data;
   public final double scale;

   public ScaledTransform(Object data, double scale, int kind) {
      this.kind = kind;
      this.data = data;
      this.scale = scale;
   }

   @Override
   public final Object invoke(Object p0) {
      // The data is cast per case, so it must match the kind chosen at construction.
      switch (this.kind) {
         case 0:
            return ChartsKt.drawScaledSeries((List)this.data, this.scale, (CoroutineContinuation)p0);
         default:
            return DsExtraPaperKt.equitySemantics((PaperSeries)this.data, this.scale, (DialogState)p0);
      }
   }
}
