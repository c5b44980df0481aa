/*
 * Turns a Double into a histogram label for the captured HistCfg. Kind 0 uses
 * IntelChartsKt.formatHistogramLabel and any other kind uses IntelUiKt.histValueLabel.
 */
package fun.harshit.studylauncher.ui;

public final class HistCfgCallback implements W4.c_2 {
   public final int kind;
   public final HistCfg cfg;

   public HistCfgCallback(HistCfg cfg, int kind) {
      this.kind = kind;
      this.cfg = cfg;
   }

   @Override
   public final Object invoke(Object arg) {
      int kind = this.kind;
      // The cast happens before the switch, so a non-Double argument fails for every kind. A null
      // passes the cast but fails when unboxed below.
      Double value = (Double) arg;
      switch (kind) {
         case 0: {
            double amount = value;
            return IntelChartsKt.formatHistogramLabel(cfg, amount);
         }
         default: {
            double amount = value;
            return IntelUiKt.histValueLabel(cfg, amount);
         }
      }
   }
}
