/*
 * Binds an H2Env and a follow-up action so that a no-argument invoke runs one of five tap
 * handlers. Kinds 0 to 3 go to library handlers, and any other value goes to the search handler
 * dismissAndAsk.
 */
package fun.harshit.studylauncher.ui.home2;

// Shared lambda class; kind selects which body runs.
public final class EnvActionSupplier implements W4.a_2 {
   public final int kind;
   public final W4.a_2 action;
   public final H2Env env;
   public EnvActionSupplier(H2Env env, int kind, W4.a_2 action) {
      this.kind = kind;
      this.action = action;
      this.env = env;
   }
   @Override
   public final Object invoke() {
      switch (kind) {
         case 0:
            return Home2LibraryKt.onSettingsTapped(action, env);
         case 1:
            return Home2LibraryKt.onMyAppsTapped(action, env);
         case 2:
            return Home2LibraryKt.onAskTapped(action, env);
         case 3:
            return Home2LibraryKt.onClassicDrawerTapped(action, env);
         default:
            return Home2SearchKt.dismissAndAsk(action, env);
      }
   }
}
