/*
 * Pairs an int state reference with a mutable state. When invoked with no arguments, it calls one
 * of ten handlers chosen by kind, always passing the reference first and the mutable state second.
 */
package fun.harshit.studylauncher.ui;

import functions.NoArgFunction;
import runtime.IntStateRef;
import runtime.MutableState;

/** Binds an {@link IntStateRef} and a {@link MutableState} to a no-arg callback. */
public final class PairedStateAction implements NoArgFunction {

    public final int kind;
    public final IntStateRef state;
    public final MutableState handler;

    /**
     * This two-argument form fixes kind at 1, so its callbacks always run the
     * LauncherRootInner$22$8$10$2 handler.
     */
    public PairedStateAction(IntStateRef state, MutableState handler) {
        this.kind = 1;
        this.state = state;
        this.handler = handler;
    }

    /**
     * Takes the mutable state first, the reverse of the other constructor. The order matters only
     * here: invoke passes both fields the same way for every kind.
     */
    public PairedStateAction(MutableState handler, IntStateRef state, int kind) {
        this.kind = kind;
        this.handler = handler;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return CompanionUiKt$CompanionTab$4.run(state, handler);
            case 1:
                return LauncherKt$LauncherRootInner$22$8$10$2.run(state, handler);
            case 2:
                return LauncherKt$LauncherRootInner$26.onOpen(state, handler);
            case 3:
                return LauncherKt$LauncherRootInner$26.onDismiss(state, handler);
            case 4:
                return LauncherKt$LauncherRootInner$26.onConfirm(state, handler);
            case 5:
                return MarketsKt$ChartPanel$4.run(state, handler);
            case 6:
                return MediaSpotifyUiKt$SpotifySection$3$3.run(state, handler);
            case 7:
                return NewsUiKt$NewsPanel$2$1.run(state, handler);
            case 8:
                return ToolboxKt$BreatheCard$2.run(state, handler);
            default:
                // Any kind above 8 or below 0 reaches updateSpotifyState.
                return MediaSpotifyUiKt.updateSpotifyState(state, handler);
        }
    }
}
