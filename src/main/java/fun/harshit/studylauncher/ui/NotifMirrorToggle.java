/*
 * On each one-argument invoke, unboxes the argument to a boolean and passes it, together with the
 * stored actions and row, to onRowToggled for kind 0 or onRowOptionToggled for any other kind.
 */
package fun.harshit.studylauncher.ui;

public final class NotifMirrorToggle implements W4.c_2 {
    public final int kind;
    public final NotifMirrorActions actions;
    public final MirrorRow row;

    public NotifMirrorToggle(NotifMirrorActions actions, MirrorRow row, int kind) {
        this.kind = kind;
        this.actions = actions;
        this.row = row;
    }

    @Override
    public final Object invoke(Object o) {
        int kind = this.kind;
        // Unboxed before the switch, so a null argument throws NullPointerException whichever kind
        // is set.
        boolean booleanValue = (Boolean) o;
        switch (kind) {
            case 0:
                return NotifMirrorSettingsKt$NotifMirrorView$1$3$1$1.onRowToggled(actions, row, booleanValue);
            default:
                // Gets the same three values as onRowToggled. Only the target differs.
                return NotifMirrorSettingsKt$NotifMirrorView$1$3$1$1.onRowOptionToggled(actions, row, booleanValue);
        }
    }
}
