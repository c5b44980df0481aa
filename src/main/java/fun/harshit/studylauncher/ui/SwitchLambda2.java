/*
 * Captures a list, an index, a W4.a_2 callback, a W4.c_2 callback and a count. On invoke it hands
 * them, with the two call arguments, to QuickKt.recomposeQuickStrip for kind 0 or to
 * Home2ScreenKt.tileGallery otherwise. The two constructors differ only in parameter order, and
 * that order alone fixes the kind.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.ui.home2.Home2ScreenKt;

import java.util.List;

public final class SwitchLambda2 implements W4.e_2 {
   // Selects which composable body invoke runs
   public final int kind;
   public final List items;
   public final int index;
   public final W4.a_2 onSelect;
   public final W4.c_2 onDismiss;
   public final int count;

   public SwitchLambda2(List items, W4.a_2 onSelect, W4.c_2 onDismiss, int index, int count) {
      // The overload with the callbacks before the index yields kind 0, so picking the wrong
      // overload switches which target runs.
      this.kind = 0;
      this.items = items;
      this.onSelect = onSelect;
      this.onDismiss = onDismiss;
      this.index = index;
      this.count = count;
   }

   public SwitchLambda2(List items, int index, W4.a_2 onSelect, W4.c_2 onDismiss, int count) {
      this.kind = 1;
      this.items = items;
      this.index = index;
      this.onSelect = onSelect;
      this.onDismiss = onDismiss;
      this.count = count;
   }

   @Override
   public final Object invoke(Object arg, Object flags) {
      switch(this.kind) {
      case 0: {
         W.o_2 composer = (W.o_2)arg;
         int changed = (Integer)flags;
         int index = this.index;
         int count = this.count;
         return QuickKt.recomposeQuickStrip(this.items, index, this.onSelect, this.onDismiss, count, composer, changed);
      }
      default: {
         W.o_2 composer = (W.o_2)arg;
         int changed = (Integer)flags;
         W4.c_2 onDismiss = this.onDismiss;
         int count = this.count;
         return Home2ScreenKt.tileGallery(this.items, this.index, this.onSelect, onDismiss, count, composer, changed);
      }
      }
   }
}
