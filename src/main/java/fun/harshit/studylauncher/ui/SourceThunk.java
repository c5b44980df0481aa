/*
 * Binds a g0.u_2 value and a label to one of five no-argument calls. Cases 0 to 3 call the
 * gallery's unmarkItem, markItem, deleteItem and restoreItem, and any other number calls
 * toggleFolded in the widget picker.
 */
package fun.harshit.studylauncher.ui;

public final class SourceThunk implements W4.a_2 {

    // selects which lambda body invoke() runs
    public final int caseIndex;
    public final g0.u_2 source;
    public final String label;

    public SourceThunk(
            g0.u_2 source,
            String label,
            int caseIndex
    ) {
        this.caseIndex = caseIndex;
        this.source = source;
        this.label = label;
    }

    @Override
    public final Object invoke() {
        // Every case receives the same source and label pair; instances made for the same entry
        // differ only in their case number.
        switch (caseIndex) {
            case 0: { // ComposableSingletons$DsGalleryKt$20
                return ComposableSingletons$DsGalleryKt$20.unmarkItem(source, label);
            }
            case 1: { // ComposableSingletons$DsGalleryKt$20
                return ComposableSingletons$DsGalleryKt$20.markItem(source, label);
            }
            case 2: { // ComposableSingletons$DsGalleryKt$20
                return ComposableSingletons$DsGalleryKt$20.deleteItem(source, label);
            }
            case 3: { // ComposableSingletons$DsGalleryKt$20
                return ComposableSingletons$DsGalleryKt$20.restoreItem(source, label);
            }
            default: { // WidgetsKt$WidgetPicker$1$2$1$1$1
                return WidgetsKt$WidgetPicker$1$2$1$1$1.toggleFolded(source, label);
            }
        }
    }
}
