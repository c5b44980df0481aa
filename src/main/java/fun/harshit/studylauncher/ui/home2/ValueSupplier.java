/*
 * Holds one untyped value and, on invoke, casts it to the type the kind implies: H2Source for kind
 * 0, DockEdit for kind 1, String for kind 2, or StoreSource for any other kind.
 */
package fun.harshit.studylauncher.ui.home2;

public final class ValueSupplier implements W4.a_2 {
    public final int kind;
    public final Object value;

    /**
     * Nothing checks the value against kind here; a mismatch appears only at invoke, as
     * ClassCastException.
     */
    public ValueSupplier(Object value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override public final Object invoke() {
        switch (kind) {
            case 0: return Home2TilesKt$MediaTile$4.toggleNowClick((H2Source) this.value);
            case 1: return Home2ScreenKt.dockSlotAction((DockEdit) this.value);
            case 2: return Home2ToolboxKt.createOpenState((String) this.value);
            default: return StoreSource.lifeOf((StoreSource) this.value);
        }
    }
}
