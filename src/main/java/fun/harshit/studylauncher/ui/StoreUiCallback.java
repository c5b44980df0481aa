/*
 * Routes a two-argument invoke to one of twenty-one functions across eight UI classes. Each target
 * takes the stored Store and int, then the first call argument cast to W.o_2 and the second
 * unboxed to int. The variant fixed at construction decides which one runs, so a single class
 * serves all these targets.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.Store;

public final class StoreUiCallback implements W4.e_2 {
    /**
     * Grouped by class: 0 is HomeKt, 1 JarvisSettingsKt, 2 to 7 LifeKt, 8 and 9 NovaKt, 10 to 13
     * SettingsKt, 14 to 17 SmartKt, 18 and 19 TabBarKt, and 20 or any unmatched value WidgetsKt.
     */
    public final int variant;
    public final Store store;
    public final int changed;

    public StoreUiCallback(Store store, int changed, int variant) {
        this.variant = variant;
        this.store = store;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.variant;
        W.o_2 c = (W.o_2) obj;
        // The second argument is unboxed before the switch, so a null there throws before any
        // target is chosen.
        int i2 = ((Integer) obj2).intValue();
        switch (i) {
            case 0: return HomeKt.Toolbar(this.store, this.changed, c, i2);
            case 1: return JarvisSettingsKt.renderJarvisSettings(this.store, this.changed, c, i2);
            case 2: return LifeKt.renderCountdownCard(this.store, this.changed, c, i2);
            case 3: return LifeKt.renderMoodCard(this.store, this.changed, c, i2);
            case 4: return LifeKt.renderWaterCard(this.store, this.changed, c, i2);
            case 5: return LifeKt.renderHabitsCard(this.store, this.changed, c, i2);
            case 6: return LifeKt.renderLifeBody(this.store, this.changed, c, i2);
            case 7: return LifeKt.renderJournalCard(this.store, this.changed, c, i2);
            case 8: return NovaKt.renderNovaSettings(this.store, this.changed, c, i2);
            case 9: return NovaKt.renderNovaStatus(this.store, this.changed, c, i2);
            case 10: return SettingsKt.shieldBody(this.store, this.changed, c, i2);
            case 11: return SettingsKt.generalBody(this.store, this.changed, c, i2);
            case 12: return SettingsKt.remindersBody(this.store, this.changed, c, i2);
            case 13: return SettingsKt.renderMindfulBody(this.store, this.changed, c, i2);
            case 14: return SmartKt.modesRowUpdate(this.store, this.changed, c, i2);
            case 15: return SmartKt.screenAgentSettingsUpdate(this.store, this.changed, c, i2);
            case 16: return SmartKt.novaSettingsUpdate(this.store, this.changed, c, i2);
            case 17: return SmartKt.phoneBrainSettingsUpdate(this.store, this.changed, c, i2);
            case 18: return TabBarKt.renderMovedHint(this.store, this.changed, c, i2);
            case 19: return TabBarKt.showMovedHint(this.store, this.changed, c, i2);
            default: return WidgetsKt.updateWidgetsTab(this.store, this.changed, c, i2);
        }
    }
}
