/*
 * Binds a mirror row and a boolean to one of two toggles that receive the current MirrorRules
 * through invoke. Variant 0 applies the reply-ready toggle and any other variant applies the
 * candidate toggle.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.MirrorRules;

public final class MirrorRowFilter implements W4.c_2 {
    public final int variant;
    public final MirrorRow row;
    public final boolean enabled;

    public MirrorRowFilter(MirrorRow mirrorRow, boolean enabled, int variant) {
        this.variant = variant;
        this.row = mirrorRow;
        this.enabled = enabled;
    }

    @Override // W4.c_2
    public final Object invoke(Object value) {
        // The cast happens before the switch, so a value that is not MirrorRules fails the same
        // way for both variants.
        MirrorRules mirrorRules = (MirrorRules) value;
        switch (this.variant) {
            case 0:
                return NotifMirrorSettingsKt.withReplyReadyToggle(this.row, this.enabled, mirrorRules);
            default:
                return NotifMirrorSettingsKt.withCandidateToggle(this.row, this.enabled, mirrorRules);
        }
    }
}
