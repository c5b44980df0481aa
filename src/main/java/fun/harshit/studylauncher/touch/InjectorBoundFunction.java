/*
 * Binds one owner object to a one-argument callback and routes the argument, by selector, to one
 * of three TouchInjector display helpers or to UhidSession.recordKernelEvent.
 */
package fun.harshit.studylauncher.touch;

public final class InjectorBoundFunction implements functions.OneArgFunction {
    public final int selector;
    // A TouchInjector for the display selectors, a UhidSession.Run otherwise.
    public final Object owner;

    public InjectorBoundFunction(Object owner, int selector) {
        this.selector = selector;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.selector) {
            case 0:
                // Unboxing throws NullPointerException if a null display id is passed.
                int displayId = ((Integer) value).intValue();
                return TouchInjector.uhidGate((TouchInjector) this.owner, displayId);
            case 1:
                int displayId2 = ((Integer) value).intValue();
                return TouchInjector.displayInfoOf((TouchInjector) this.owner, displayId2);
            case 2:
                int displayId3 = ((Integer) value).intValue();
                return TouchInjector.runnerGate((TouchInjector) this.owner, displayId3);
            // Any selector other than 0 to 2 expects a String argument and a UhidSession.Run
            // owner, so a TouchInjector owner here fails the cast.
            default:
                String marker = (String) value;
                return UhidSession.recordKernelEvent((UhidSession.Run) this.owner, marker);
        }
    }
}
