/*
 * Composable lambda that captures a store, a modifier, and a row and column index. Kind 0 renders
 * the card order editor wrapper, kind 1 the gesture coach entry, and any other kind the gesture
 * coach content. Each case casts the composer and unboxes the change mask itself, then forwards
 * all six values unchanged.
 */
package fun.harshit.studylauncher.ui;

import runtime.Composer;

import functions.TwoArgFunction;

import modifiers.Modifier;

import fun.harshit.studylauncher.data.Store;

public final class StoreCellLambda implements TwoArgFunction {
   public final int kind;
   public final Store store;
   public final Modifier source;
   public final int rowIndex;
   public final int colIndex;

   public StoreCellLambda(Store store, Modifier source, int rowIndex, int colIndex, int kind) {
      this.kind = kind;
      this.store = store;
      this.source = source;
      this.rowIndex = rowIndex;
      this.colIndex = colIndex;
   }

   @Override
   public final Object invoke(Object p0, Object p1) {
      Composer composer;
      int changed;
      // A null second argument fails on unboxing in every case. The captured indices are passed
      // through here without any range check.
      switch (this.kind) {
         case 0:
            composer = (Composer)p0;
            changed = (Integer)p1;
            return DsExtra4aKt.cardOrderEditorWrapper(this.store, this.source, this.rowIndex, this.colIndex, composer, changed);
         case 1:
            composer = (Composer)p0;
            changed = (Integer)p1;
            return GesturesPageKt.gestureCoachEntry(this.store, this.source, this.rowIndex, this.colIndex, composer, changed);
         default:
            composer = (Composer)p0;
            changed = (Integer)p1;
            return GesturesPageKt.gestureCoachContent(this.store, this.source, this.rowIndex, this.colIndex, composer, changed);
      }
   }
}
