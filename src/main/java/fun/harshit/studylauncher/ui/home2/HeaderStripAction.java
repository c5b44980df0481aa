/*
 * Captures a view, an H2Env and a Store for the header strip, and forwards each invoke argument
 * with them to either the tap handler or the long-press handler.
 */
package fun.harshit.studylauncher.ui.home2;

import W4.c_2;

import android.view.View;

import fun.harshit.studylauncher.data.Store;

import o0.e_2;

// Shared lambda class; kind selects which header strip gesture body runs.
public final class HeaderStripAction implements c_2 {
   public final Store store;
   /**
    * The two constructors differ only in parameter order. This order sets kind 1, the long-press
    * handler, so reordering the arguments at a call site changes which gesture runs.
    */
   public HeaderStripAction(View view, H2Env env, Store store) {
      kind = 1;
      this.view = view;
      this.env = env;
      this.store = store;
   }
   public HeaderStripAction(Store store, View view, H2Env env) {
      kind = 0;
      this.store = store;
      this.view = view;
      this.env = env;
   }
   @Override
   public final Object invoke(Object obj) {
      switch (kind) {
         case 0:
            return Home2ScreenKt$HeaderStrip$1$1.gestureTapHandler(view, env, store, (e_2) obj);
         default:
            return Home2ScreenKt$HeaderStrip$1$1.gestureLongPressHandler(view, env, store, (e_2) obj);
      }
   }
   public final int kind;
   public final View view;
   public final H2Env env;
}
