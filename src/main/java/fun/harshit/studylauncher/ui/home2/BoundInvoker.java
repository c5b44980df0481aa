/*
 * Holds a kind code and two untyped slots. On invoke it casts both slots to the types the chosen
 * helper needs and then calls that helper. Callers must pair a kind with objects of the matching
 * types, because nothing is checked until invoke runs. Kinds 0 through 13 each name one helper,
 * and every other kind reaches snoozeMission.
 */
package fun.harshit.studylauncher.ui.home2;

import W4.c_2;
import W4.e_2;

import android.content.Context;

import fun.harshit.core.ds.DsSnack;
import fun.harshit.studylauncher.data.AppInfo;
import fun.harshit.studylauncher.data.Store;
import fun.harshit.studylauncher.island.QuickStopwatch;
import fun.harshit.studylauncher.ui.SettingsHit;

import java.util.List;

public final class BoundInvoker implements W4.a_2 {
    public final int kind;
    /**
     * Its type depends on kind: LifeData for kinds 0 and 1, c_2 for kinds 2, 3, 4 and 12, and e_2
     * for kinds 5 and 6.
     */
    public final Object first;
    public final Object second;

    public BoundInvoker(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * A mismatch between kind and the stored objects appears here as ClassCastException, for
     * example kind 8 with a second slot that is not a String. A null slot passes any cast, so it
     * reaches the helper as null.
     */
    @Override public final Object invoke() {
        switch (kind) {
            case 0: return Home2LifeKt$Journal2$1.saveJournal((LifeData) this.first, (W.i0_2) this.second);
            case 1: return Home2LifeKt$Water2$1.undoWater((LifeData) this.first, (W.f0_2) this.second);
            case 2: return Home2NestedKt$NewsTile$4$1$4.openFirstHeadline((c_2) this.first, (List) this.second);
            case 3: return Home2NestedKt$NewsTile$5$1$2.openHeadline((c_2) this.first, (H2Headline) this.second);
            case 4: return Home2SearchKt$ResultGroup$1.invokeOnPick((c_2) this.first, (Home2SearchModel.Cand) this.second);
            case 5: return Home2SettingsKt$Home2SettingsView$2$1$1$1$1.onHitOpen((e_2) this.first, (SettingsHit) this.second);
            case 6: return Home2SettingsKt$Home2SettingsView$2$1$1$3$1.onCategoryOpen((e_2) this.first, (H2SettingsCat) this.second);
            case 7: return Home2TilesKt$MissionTile$2$2.flipBackAndSnooze((W4.a_2) this.first, (W.i0_2) this.second);
            case 8: return Home2TilesKt$PlanTile$2.reportProblem((H2Actions) this.first, (String) this.second);
            case 9: return Home2ToolboxKt$ToolGrid$1.selectTool((ToolSpec) this.first, (W.i0_2) this.second);
            case 10: return Home2ScreenKt.dockAppTile((H2Env) this.first, (AppInfo) this.second);
            case 11: return Home2ScreenKt.persistDockState((Store) this.first, (W.i0_2) this.second);
            case 12: return Home2StudyKt.invokeSlugCallback((c_2) this.first, (String) this.second);
            case 13: return Home2TilesKt.resetStopwatch((QuickStopwatch) this.first, (Context) this.second);
            default: return Home2TilesKt.snoozeMission((n5.c_2) this.first, (DsSnack) this.second);
        }
    }
}
