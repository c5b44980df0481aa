/*
 * Returns TouchProfiles.defaultProfiles() on each invoke; it holds no state, so every call asks
 * that method again.
 */
package fun.harshit.studylauncher.touch;

public final class TouchProfilesSupplier implements functions.NoArgFunction {
    public TouchProfilesSupplier() {
    }

    @Override
    public final Object invoke() {
        return TouchProfiles.defaultProfiles();
    }
}
