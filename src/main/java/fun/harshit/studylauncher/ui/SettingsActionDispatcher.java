/*
 * Lets one class stand for ten no-argument actions, each taking the store and a scope, spread over
 * the cricket, gestures, home, journal, mission, plot, settings and tab-bar screens. invoke
 * switches on the kind set in the constructor and calls the matching static handler with both
 * values.
 */
package fun.harshit.studylauncher.ui;

import W.i0_2;
import W4.a_2;
import fun.harshit.studylauncher.data.Store;

public final class SettingsActionDispatcher implements a_2 {
    // Selects which lambda body invoke() runs.
    public final int kind;
    public final Store store; public final i0_2 scope;
    /**
     * Kinds 0 to 8 each pick a specific handler. Every other value, including negatives, runs
     * dismissMovedHint.
     */
    public SettingsActionDispatcher(Store store, i0_2 scope, int kind) {
        this.kind = kind; this.store = store; this.scope = scope;
    }
    @Override public Object invoke() {
        switch (kind) {
            case 0: return CricketUiKt$CricketHome$3$1$3.toggleAllTeams(store, scope);
            case 1: return CricketUiKt$CricketHome$3$3.showAllTeams(store, scope);
            case 2: return GesturesPageKt$GestureCoach$2.markHintSeen(store, scope);
            case 3: return HomeKt$SwipeTodoCard$1.addTodoAndClear(store, scope);
            case 4: return LifeKt$JournalCard$1$1.saveJournal(store, scope);
            case 5: return MissionKt$MissionEditor$3.regenerateHardKey(store, scope);
            // Cases 6 and 7 call different handlers, toggleFoldAndSave and toggleFolded, so
            // swapping these kinds changes which one a caller runs.
            case 6: return PlotUiKt$FundingCompare$3.toggleFoldAndSave(store, scope);
            case 7: return PlotUiKt$FundingCompare$3$2.toggleFolded(store, scope);
            case 8: return SettingsKt$TrackerBody$1$2.saveToken(store, scope);
            default: return TabBarKt.dismissMovedHint(store, scope);
        }
    }
}
