/*
 * Dispatches a two-argument invoke to one of twelve card functions that need no captured data
 * beyond one int. Most are in ToolboxKt, with one each in StudyToolsKt and YouTubeUiKt.
 */
package fun.harshit.studylauncher.ui;

public final class ToolboxCallAdapter implements W4.e_2 {
    /**
     * 0 selects StudyToolsKt.showPaceCard, 1 to 10 select ToolboxKt cards, and any other value
     * selects YouTubeUiKt.segmentItem.
     */
    public final int variant;
    public final int changed;

    /**
     * The arguments come as changed then variant, the reverse of the field declarations.
     */
    public ToolboxCallAdapter(int changed, int variant) {
        this.variant = variant;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int variant = this.variant;
        W.o_2 composer = (W.o_2) obj;
        // Auto-unboxing here throws NullPointerException on a null argument, just as the explicit
        // intValue calls in the sibling classes do.
        int intValue = (Integer) obj2;
        switch (variant) {
            case 0: return StudyToolsKt.showPaceCard(this.changed, composer, intValue);
            case 1: return ToolboxKt.updateDeviceHealthCard(this.changed, composer, intValue);
            case 2: return ToolboxKt.updateCheatSheetCard(this.changed, composer, intValue);
            case 3: return ToolboxKt.updateDevToolsCard(this.changed, composer, intValue);
            case 4: return ToolboxKt.updateBreatheCard(this.changed, composer, intValue);
            case 5: return ToolboxKt.updateFlashcardCard(this.changed, composer, intValue);
            case 6: return ToolboxKt.updateScratchpadCard(this.changed, composer, intValue);
            case 7: return ToolboxKt.updateTipCard(this.changed, composer, intValue);
            case 8: return ToolboxKt.updateWorldClockCard(this.changed, composer, intValue);
            case 9: return ToolboxKt.updateReadLaterCard(this.changed, composer, intValue);
            case 10: return ToolboxKt.updateSipCard(this.changed, composer, intValue);
            default: return YouTubeUiKt.segmentItem(this.changed, composer, intValue);
        }
    }
}
