/*
 * Supplies a stateless no-argument callback whose invoke returns the result of a static factory
 * selected by kind. Kinds 0 to 3 give the four default gesture handlers of IslandCallbacks, and
 * any other kind gives the dark pack loader of IslandService.
 */
package fun.harshit.studylauncher.island;

public final class IslandCallbackSource implements W4.a_2 {
    public final int kind;

    public IslandCallbackSource(
            final int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                return IslandCallbacks.defaultTap();
            }
            case 1: {
                return IslandCallbacks.defaultLongPress();
            }
            case 2: {
                return IslandCallbacks.defaultSwipeUp();
            }
            case 3: {
                return IslandCallbacks.defaultSwipeDown();
            }
            default: {
                return IslandService.loadDarkPack();
            }
        }
    }
}
