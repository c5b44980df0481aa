/*
 * Defers a TouchInjector query on the captured injector until invoke and chooses it by selector.
 * Nothing is cached, so each invoke calls the helper again, and any selector outside 0 to 2 goes
 * to TouchInjector.newUhidSession.
 */
package fun.harshit.studylauncher.touch;

public final class InjectorSupplier implements functions.NoArgFunction {
    public final int selector;
    public final TouchInjector injector;

    public InjectorSupplier(TouchInjector injector, int selector) {
        this.selector = selector;
        this.injector = injector;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                return TouchInjector.maxDurationOf(this.injector);
            case 1:
                return TouchInjector.displaysOf(this.injector);
            case 2:
                return TouchInjector.configOf(this.injector);
            default:
                return TouchInjector.newUhidSession(this.injector);
        }
    }
}
