/*
 * Binds a Map to a one-argument callback. Selector 0 passes it with a Pair2 to
 * IntelMathKt.companyAskLabel, and any other selector passes it with a MirrorRow to
 * NotifMirrorSettingsKt.lastUsedSortKey, returning that result.
 */
package fun.harshit.studylauncher.ui;

import common.Pair2;

import java.util.Map;

public final class MapRowFunction implements functions.OneArgFunction {
    public final int selector;
    public final Map map;

    public MapRowFunction(Map map, int selector) {
        this.selector = selector;
        this.map = map;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.selector) {
            case 0:
                Pair2 pair = (Pair2) obj;
                return IntelMathKt.companyAskLabel(this.map, pair);
            default:
                MirrorRow mirrorRow = (MirrorRow) obj;
                return NotifMirrorSettingsKt.lastUsedSortKey(this.map, mirrorRow);
        }
    }
}
