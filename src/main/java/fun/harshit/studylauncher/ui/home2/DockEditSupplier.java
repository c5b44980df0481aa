/*
 * Captures a DockEdit and a slot index, and on invoke forwards both unchanged to dockSlotEdit for
 * kind 0, dockSlotPick for kind 1, or dockSlot for any other kind.
 */
package fun.harshit.studylauncher.ui.home2;

public final class DockEditSupplier implements W4.a_2 {
    public final int kind;
    public final DockEdit edit;
    public final int index;

    /**
     * The index is stored exactly as given, with no range check here.
     */
    public DockEditSupplier(DockEdit edit, int index, int kind) {
        this.kind = kind;
        this.edit = edit;
        this.index = index;
    }

    @Override public final Object invoke() {
        switch (kind) {
            case 0: return Home2ScreenKt.dockSlotEdit(this.edit, this.index);
            case 1: return Home2ScreenKt.dockSlotPick(this.edit, this.index);
            default: return Home2ScreenKt.dockSlot(this.edit, this.index);
        }
    }
}
