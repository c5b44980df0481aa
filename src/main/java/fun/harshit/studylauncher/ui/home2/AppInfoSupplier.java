/*
 * Binds a callback and one AppInfo so that a no-argument invoke either launches that app or opens
 * its menu, depending on the kind fixed at construction.
 */
package fun.harshit.studylauncher.ui.home2;

import W4.c_2;

import fun.harshit.studylauncher.data.AppInfo;

// Shared lambda class; kind selects which body runs.
public final class AppInfoSupplier implements W4.a_2 {
   public final c_2 callback;
   public final AppInfo info;
   public AppInfoSupplier(c_2 callback, AppInfo info, int kind) {
      this.kind = kind;
      this.callback = callback;
      this.info = info;
   }
   @Override
   public final Object invoke() {
      // Only kind 0 launches; every other value, including negatives, falls through to the menu
      // branch.
      switch (kind) {
         case 0:
            return Home2LibraryKt.invokeLaunch(callback, info);
         default:
            return Home2LibraryKt.openAppMenu(callback, info);
      }
   }
   public final int kind;
}
