/*
 * Returns a value from one of sixteen static providers selected by kind. These cover draft state,
 * browser agent resume, preferences, dialog defaults, engine settings and hub creation. Nothing is
 * stored except kind.
 */
package fun.harshit.studylauncher.jarvis;

import W4.a_2;

public final class StaticProviderThunk implements a_2 {
    /**
     * Values 0 to 14 map to their own providers, and every other value reaches createHub.
     */
    public final int kind;

    public StaticProviderThunk(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return JarvisActivity$onCreate$1$1$1.newDraftState();
            case 1: return JarvisActivity$onCreate$1$1$1.resumeBrowserAgent();
            // Kinds 2 and 14 both produce preferences, but from Diag and JarvisPrefs respectively.
            case 2: return Diag.preferences();
            case 3: return JarvisDialog.currentTime();
            case 4: return JarvisDialog.defaultLangPref();
            case 5: return JarvisDialog.defaultTrust();
            case 6: return JarvisDialog.defaultTrue();
            case 7: return JarvisDialog.defaultFalse();
            case 8: return JarvisEngine.isAlwaysAllowed();
            case 9: return JarvisEngine.defaultDialog();
            case 10: return JarvisEngine.dailyProblem();
            case 11: return JarvisEngine.getLanguage();
            case 12: return JarvisEngine.getTrust();
            case 13: return JarvisEngine.isDeepResearch();
            case 14: return JarvisPrefs.sharedPreferences();
            // Negative kinds also land here.
            default: return JarvisProviders.createHub();
        }
    }
}
