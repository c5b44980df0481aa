/*
 * Stores two untyped values and, on each one-argument invoke, casts them and the argument to the
 * types the helper for that kind needs. This covers app lock checks, countdown creation, opening a
 * headline and its semantics, header strip items and home app tiles.
 */
package fun.harshit.studylauncher.ui.home2;

import W4.c_2;

import android.content.Context;

import fun.harshit.studylauncher.data.AppInfo;
import fun.harshit.studylauncher.data.Store;

import java.time.LocalDate;

// Shared lambda class; kind selects which body runs and how first and second are cast.
public final class MultiFunction1 implements c_2 {
   public MultiFunction1(int kind, Object first, Object second) {
      this.kind = kind;
      this.first = first;
      this.second = second;
   }
   /**
    * Fixes kind 4 and stores store as first and env as second, which is the order the header strip
    * branch casts them back in.
    */
   public MultiFunction1(Store store, H2Env env) {
      kind = 4;
      second = env;
      first = store;
   }
   @Override
   public final Object invoke(Object obj) {
      switch (kind) {
         case 0:
            return Home2LibraryKt.isAppLocked((Store) first, (W.i0_2) second, (java.lang.String) obj);
         case 1:
            return Home2LifeKt.addCountdownFromPicker((LifeData) first, (W.i0_2) second, (LocalDate) obj);
         case 2:
            return Home2NestedKt.openHeadline((H2Actions) first, (Context) second, (H2Headline) obj);
         case 3:
            return Home2NestedKt.applyHeadlineSemantics((H2Headline) first, (java.lang.String) second, (N0.A_2) obj);
         case 4:
            // The helper takes second before first, so a caller using the general constructor for
            // kind 4 must put the Store first and the H2Env second.
            return Home2ScreenKt.headerStripItem((H2Env) second, (Store) first, ((Integer) obj).intValue());
         default:
            return Home2ScreenKt.homeAppTile((H2Env) first, (W.i0_2) second, (AppInfo) obj);
      }
   }
   public final Object first;
   public final int kind;
   public final Object second;
}
