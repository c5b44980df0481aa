/*
 * Turns a store plus a selector into a one-argument setter: the value supplied at call time is
 * cast to the type the chosen target takes and passed along with the store, and the target's
 * result is returned. Twenty-four targets share this one class.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.Store;

import java.util.Map;

/** One-argument callback that passes the captured {@link Store} and the given value
 *  to the setter picked by {@code caseIndex}. */
public final class StoreValueCallback implements functions.OneArgFunction {
    public final Store store;
    public final int caseIndex;

    public StoreValueCallback(Store store, int caseIndex) {
        this.store = store;
        this.caseIndex = caseIndex;
    }

    @Override
    public Object invoke(Object v) {
        // The expected value type depends on the case: String for 0, 14, 17 to 19, 21, 22 and the
        // default; Integer for 1, 2, 4 and 15; Map for 16; Boolean for the rest. A mismatched
        // value throws ClassCastException, while null passes the cast. For example, caseIndex 15
        // with 3 calls HomeKt.J(store, 3), and 23 or any unlisted value calls SettingsKt.u.
        switch (caseIndex) {
            case 0:  return SettingsKt$MindfulBody$1.c(store, (String) v);
            case 1:  return SettingsKt$RemindersBody$1.c(store, (Integer) v);
            case 2:  return SettingsKt$RemindersBody$1.d(store, (Integer) v);
            case 3:  return SettingsKt$ShieldBody$2.c(store, (Boolean) v);
            case 4:  return SettingsKt$sectionsFor$7$1.c(store, (Integer) v);
            case 5:  return SmartKt$HomeLayoutSettings$1.f(store, (Boolean) v);
            case 6:  return SmartKt$NovaSettings$1.d(store, (Boolean) v);
            case 7:  return SmartKt$NovaSettings$1.h(store, (Boolean) v);
            case 8:  return SmartKt$NovaSettings$1.f(store, (Boolean) v);
            case 9:  return SmartKt$PhoneBrainSettings$2.a(store, (Boolean) v);
            case 10: return SmartKt$ScreenAgentSettings$1.a(store, (Boolean) v);
            case 11: return SmartKt$SmartSettings$2.f(store, (Boolean) v);
            case 12: return SmartKt$SmartSettings$2.a(store, (Boolean) v);
            case 13: return SmartKt$SmartSettings$2.c(store, (Boolean) v);
            case 14: return DrawerKt.t(store, (String) v);
            case 15: return HomeKt.J(store, (Integer) v);
            case 16: return LauncherSettingsKt.q(store, (java.util.Map) v);
            case 17: return LifeKt.s(store, (String) v);
            case 18: return LifeKt.u(store, (String) v);
            case 19: return LifeKt.d(store, (String) v);
            case 20: return SettingsKt.C(store, (Boolean) v);
            case 21: return SettingsKt.t(store, (String) v);
            case 22: return SettingsKt.b0(store, (String) v);
            default:
                return SettingsKt.u(store, (String) v);
        }
    }
}
