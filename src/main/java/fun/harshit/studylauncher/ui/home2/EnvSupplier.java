/*
 * Captures an H2Env and, on invoke, runs one of five environment actions selected by kind, such as
 * selecting a tab or opening the assistant or settings.
 */
package fun.harshit.studylauncher.ui.home2;

// Shared lambda class; kind selects which body runs.
public final class EnvSupplier implements W4.a_2 {
   public final int kind;
   public final H2Env env;
   public EnvSupplier(H2Env env, int kind) {
      this.kind = kind;
      this.env = env;
   }
   @Override
   public final Object invoke() {
      switch (kind) {
         case 0:
            return Home2ScreenKt$Home2Screen$6$10.selectFirstTab(env);
         case 1:
            return Home2ScreenKt$Home2Screen$6$2.openFirstTab(env);
         case 2:
            return Home2PagesKt.selectTabThree(env);
         case 3:
            return Home2SearchKt.openAssistant(env);
         // Kind 4, any larger value and any negative value all open settings.
         default:
            return Home2SearchKt.openSettings(env);
      }
   }
}
