/*
 * Defers a delete call by capturing a DeferredDelete and a label, then sends both to one of two
 * helpers when the no-argument invoke runs.
 */
package fun.harshit.studylauncher.ui;

import W4.a_2;

public final class DeleteLabelAction implements a_2 {
    public final DeferredDelete delete;
    public final String label;
    // Picks the call made by invoke().
    public final int selector;

    public DeleteLabelAction(DeferredDelete deferredDelete, String str, int i) {
        this.selector = i;
        this.delete = deferredDelete;
        this.label = str;
    }

    @Override
    public final Object invoke() {
        // Only selector 0 reaches deleteHabit; any other value, including 1 or -1, calls
        // deleteEntry.
        switch (this.selector) {
            case 0:
                return LifeKt$HabitsCard$1.deleteHabit(this.delete, this.label);
            default:
                return LifeKt$JournalCard$1$3$1.deleteEntry(this.delete, this.label);
        }
    }
}
