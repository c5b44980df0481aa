/*
 * Holds no captured state, only kind, and exposes a one-argument invoke that casts its argument
 * and forwards it to one of thirty helpers across the Home2 files. The argument type differs from
 * kind to kind, so each caller must pair a kind with the type its case casts to.
 */
package fun.harshit.studylauncher.ui.home2;

import W4.c_2;

import fun.harshit.studylauncher.data.AppInfo;

import o0.e_2;

// Shared lambda class; kind selects which body runs.
public final class Function1Dispatch implements c_2 {
   public final int kind;
   public Function1Dispatch(int kind) {
      this.kind = kind;
   }
   @Override
   public final Object invoke(Object value) {
      // Each case casts value before the call, so a mismatched type throws ClassCastException. The
      // Integer and Long casts accept null, so a null argument reaches those helpers unchanged
      // rather than failing here.
      switch (kind) {
         case 0:
            return Home2LibraryKt$LibraryView$1$1.ignoreEvent((e_2) value);
         case 1:
            return Home2NestedKt.describeQuote((MQuote) value);
         case 2:
            return Home2NestedKt$AssistantWide$1.assistantAskSemantics((N0.A_2) value);
         case 3:
            return Home2NestedKt$NewsTile$4.announceOpenNews((N0.A_2) value);
         case 4:
            return Home2PagesKt$Home2Page$1$1.forwardSuspendLambda((e_2) value);
         case 5:
            return Home2ScreenKt$TileGrid$1.setPressedAlpha((p0.Q) value);
         case 6:
            return Home2ScreenKt$TileGrid$1$1$1.ignoreSettled((Long) value);
         case 7:
            return Home2ScreenKt$TileGrid$1$2$1$2$3$1.ignoreDragEvent((e_2) value);
         case 8:
            return Home2SearchKt$Home2SearchView$2$1.invokeSuspendAction((e_2) value);
         case 9:
            return H2NewsCache.toLine((H2Headline) value);
         case 10:
            return Home2Layout.encodeSlot((Slot) value);
         case 11:
            return Home2LibraryKt.displayName((AppInfo) value);
         case 12:
            return Home2LibraryKt.badgeCount((java.lang.String) value);
         case 13:
            return Home2LibraryKt.setAppLibraryTitle((N0.A_2) value);
         case 14:
            return Home2LibraryKt.featureItemSpan((B.t_2) value);
         case 15:
            return Home2LibraryKt.featureKey((H2Feature) value);
         case 16:
            return Home2LibraryKt.featureContentSpan((B.t_2) value);
         case 17:
            return Home2LibraryKt.appItemKey((AppInfo) value);
         case 18:
            return Home2LibraryKt.appItemSpan((B.t_2) value);
         // Kinds 19 through 27 all cast to Integer, so swapping two of these kinds raises no cast
         // error and silently calls the other helper.
         case 19:
            return Home2NestedKt.divideByThree((Integer) value);
         case 20:
            return Home2NestedKt.negateThird((Integer) value);
         case 21:
            return Home2ScreenKt.homeSlotCountA((Integer) value);
         case 22:
            return Home2ScreenKt.home2ScreenCount((Integer) value);
         case 23:
            return Home2ScreenKt.homeSlotCountB((Integer) value);
         case 24:
            return Home2ScreenKt.halfSize((Integer) value);
         case 25:
            return Home2ScreenKt.home2ScreenIndex((Integer) value);
         case 26:
            return Home2ScreenKt.homeSlotCountC((Integer) value);
         case 27:
            return Home2ScreenKt.homeSlotCountD((Integer) value);
         case 28:
            return Home2ScreenKt.home2BodyCallback((p0.Q) value);
         // Any kind outside 0 to 28 reaches dockViewAction, which casts value to N0.A_2.
         default:
            return Home2ScreenKt.dockViewAction((N0.A_2) value);
      }
   }
}
