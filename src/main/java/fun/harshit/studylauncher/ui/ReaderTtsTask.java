/*
 * Serves two unrelated callbacks through one no-argument invoke. One speaks text through a
 * ReaderTts with start and end callbacks; the other adds a strategy node from a definition. Each
 * constructor fixes kind and reuses the shared Object fields for its own types, and invoke casts
 * them back.
 */
package fun.harshit.studylauncher.ui;

import W.i0_2;
import W4.a_2;
import g0.u_2;

public final class ReaderTtsTask implements a_2 {
    // Selects which lambda body invoke() runs; fields are shared between both constructors.
    public final int kind;
    public final Object owner; public final Object text; public final Object onStart; public final Object onEnd; public final float speed; public final Object label;
    public ReaderTtsTask(ReaderTts owner, String text, a_2 onStart, a_2 onEnd, float speed, String label) {
        this.kind = 0; this.owner = owner; this.text = text; this.onStart = onStart; this.onEnd = onEnd; this.speed = speed; this.label = label;
    }
    /**
     * Kind 1 stores the NDef in text and i0_2 values in label, onStart and onEnd, so those field
     * names do not describe what they hold for this kind.
     */
    public ReaderTtsTask(u_2 owner, NDef text, float speed, i0_2 label, i0_2 onStart, i0_2 onEnd) {
        this.kind = 1; this.owner = owner; this.text = text; this.speed = speed; this.label = label; this.onStart = onStart; this.onEnd = onEnd;
    }
    /**
     * The fields hold only the types their constructor accepted, so each cast matches as long as
     * kind is set only by these two constructors.
     */
    @Override public Object invoke() {
        switch (kind) {
            case 0: return ReaderTts.speakWithCallbacks((ReaderTts) owner, (String) text, (a_2) onStart, (a_2) onEnd, speed, (String) label);
            default: return StrategyBuilderKt$StrategyBuilder$1$1$3$11$2$1.addNodeFromDef((u_2) owner, (NDef) text, speed, (i0_2) label, (i0_2) onStart, (i0_2) onEnd);
        }
    }
}
