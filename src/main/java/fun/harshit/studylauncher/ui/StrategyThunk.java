/*
 * Captures up to twelve values for one of two zero-argument actions; which constructor was used
 * decides the action. The String-and-Store constructor sets kind 0, which feeds
 * MarketsKt$ChartPanel$4.updateChart. The PaperStrategy constructor sets kind 1, which feeds
 * StrategiesUiKt.runStrategyDetailAction. Because several fields are typed Object or as a wider
 * type, invoke casts them back to the types each constructor stored.
 */
package fun.harshit.studylauncher.ui;

import W.f0_2;

import fun.harshit.studylauncher.data.PaperStrategy;
import fun.harshit.studylauncher.data.Store;

public final class StrategyThunk implements W4.a_2 {
   // Selects which body invoke runs; the Object fields hold different types per kind
   public final int kind;
   /**
    * Holds a String for kind 0 and a PaperStrategy for kind 1; the casts in invoke rely on the
    * kind matching the constructor that set it.
    */
   public final Object strategy;
   public final Object selector;
   public final Object source;
   public final W.i0_2 stateA;
   public final f0_2 store;
   public final W.i0_2 stateB;
   public final W.i0_2 stateC;
   public final W.i0_2 stateD;
   public final Object action;
   public final W.i0_2 stateE;
   public final Object onTap;
   public final W.i0_2 stateF;

   public StrategyThunk(PaperStrategy strategy, n5.c_2 selector, W4.a_2 source, W.i0_2 stateA, f0_2 store, W.i0_2 stateB, W.i0_2 stateC, W.g0_2 stateD, W4.a_2 action, W.i0_2 stateE, W4.a_2 onTap, W.i0_2 stateF) {
      this.kind = 1;
      this.strategy = strategy;
      this.selector = selector;
      this.source = source;
      this.stateA = stateA;
      this.store = store;
      this.stateB = stateB;
      this.stateC = stateC;
      this.stateD = stateD;
      this.action = action;
      this.stateE = stateE;
      this.onTap = onTap;
      this.stateF = stateF;
   }

   /**
    * Arguments arrive in a different order than the fields: the second parameter is the Store kept
    * in source and the third is the String kept in selector. stateD, action and onTap all receive
    * W.i0_2 values.
    */
   public StrategyThunk(String strategy, Store source, String selector, W.i0_2 stateA, W.i0_2 stateB, W.i0_2 stateC, W.i0_2 stateE, W.i0_2 stateF, W.i0_2 stateD, W.i0_2 action, f0_2 store, W.i0_2 onTap) {
      this.kind = 0;
      this.strategy = strategy;
      this.source = source;
      this.selector = selector;
      this.stateA = stateA;
      this.stateB = stateB;
      this.stateC = stateC;
      this.stateE = stateE;
      this.stateF = stateF;
      this.stateD = stateD;
      this.action = action;
      this.store = store;
      this.onTap = onTap;
   }

   @Override
   public final Object invoke() {
      switch(this.kind) {
      case 0: {
         W.i0_2 stateD = this.stateD;
         W.i0_2 action = (W.i0_2)this.action;
         return MarketsKt$ChartPanel$4.updateChart((String)this.strategy, (Store)this.source, (String)this.selector, this.stateA, this.stateB, this.stateC, this.stateE, this.stateF, stateD, action, this.store, (W.i0_2)this.onTap);
      }
      default: {
         n5.c_2 selector = (n5.c_2)this.selector;
         W4.a_2 action = (W4.a_2)this.action;
         W.i0_2 stateE = this.stateE;
         PaperStrategy strategy = (PaperStrategy)this.strategy;
         W4.a_2 source = (W4.a_2)this.source;
         W.i0_2 stateA = this.stateA;
         f0_2 store = this.store;
         W.i0_2 stateB = this.stateB;
         W.i0_2 stateC = this.stateC;
         // stateD is cast back to W.g0_2 here, matching what the kind 1 constructor stored.
         W.g0_2 stateD = (W.g0_2)this.stateD;
         W4.a_2 onTap = (W4.a_2)this.onTap;
         W.i0_2 stateF = this.stateF;
         return StrategiesUiKt.runStrategyDetailAction(strategy, selector, source, stateA, store, stateB, stateC, stateD, action, stateE, onTap, stateF);
      }
      }
   }
}
