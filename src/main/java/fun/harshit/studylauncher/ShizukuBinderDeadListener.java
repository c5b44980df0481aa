/*
 * Forwards the Shizuku binder-death notification to Shizuku.onBinderDead.
 */
package fun.harshit.studylauncher;

public final class ShizukuBinderDeadListener implements rikka.shizuku.Shizuku.OnBinderDeadListener {
    @Override
    public final void onBinderDead() {
        Shizuku.onBinderDead();
    }
}
