/*
 * Slider callback for a theme colour. The captured float array and key go to one of three push
 * functions chosen by kind: 0 for brightness, 1 for hue, anything else for saturation. The
 * argument is cast to Float as the new value.
 */
package fun.harshit.studylauncher.ui;

import functions.OneArgFunction;

public final class ThemeValueLambda implements OneArgFunction {
   public final int kind;
   public final float[] values;
   public final String key;

   public ThemeValueLambda(float[] values, String key, int kind) {
      this.kind = kind;
      this.values = values;
      this.key = key;
   }

   @Override
   public final Object invoke(Object p0) {
      switch (this.kind) {
         case 0:
            return ThemeEditorKt.pushBrightness(this.values, this.key, (Float)p0);
         case 1:
            return ThemeEditorKt.pushHue(this.values, this.key, (Float)p0);
         default:
            return ThemeEditorKt.pushSaturation(this.values, this.key, (Float)p0);
      }
   }
}
