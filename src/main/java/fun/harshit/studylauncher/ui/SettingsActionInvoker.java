/*
 * Holds one target. On a two-argument call, it casts the arguments to the types the chosen handler
 * takes and passes them after the target, returning that handler's result. The variants cover
 * launcher settings, the books reader, market boards and notification mirror rows.
 */
package fun.harshit.studylauncher.ui;

import W.f0_2;

// Forwards a two-argument callback to one of several handlers sharing a captured state, chosen by variant.
public final class SettingsActionInvoker implements W4.e_2 {
    public final f0_2 target;
    public final int variant;

    public SettingsActionInvoker(int variant, f0_2 target) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (variant) {
            case 0:
                return LauncherKt$LauncherRootInner$22.applyStrings(target, (String) first, (String) second);
            case 1:
                return LauncherKt$LauncherRootInner$22$8$13$2.gotoSettingsPage(target, (String) first, (String) second);
            case 2:
                // Casting an Object with (int) unboxes through Integer, so first must be a
                // non-null Integer here, or the call throws.
                return BooksReaderKt.createPagedBody(target, (int) first, (java.lang.Boolean) second);
            case 3:
                return MarketBoardsKt.openChartAndCount(target, (String) first, (String) second);
            case 4:
                return NotifMirrorSettingsKt.setMirrorRow(target, (MirrorRow) first, (java.lang.Boolean) second);
            default:
                return NotifMirrorSettingsKt.setReplyRow(target, (MirrorRow) first, (java.lang.Boolean) second);
        }
    }
}
