/*
 * Captures a DeferredDelete and a String, and on invoke passes both to removeHabit for kind 0 or
 * to deleteEntry for any other kind.
 */
package fun.harshit.studylauncher.ui.home2;

import fun.harshit.studylauncher.ui.DeferredDelete;

public final class DeleteTextSupplier implements W4.a_2 {
    public final int kind;
    public final DeferredDelete delete;
    public final String text;

    public DeleteTextSupplier(DeferredDelete delete, String text, int kind) {
        this.kind = kind;
        this.delete = delete;
        this.text = text;
    }

    /**
     * Nothing is checked here; the helper receives exactly the text captured at construction.
     */
    @Override public final Object invoke() {
        switch (kind) {
            case 0: return Home2LifeKt$Habits2$1.removeHabit(this.delete, this.text);
            default: return Home2LifeKt$Journal2$1$2$1.deleteEntry(this.delete, this.text);
        }
    }
}
