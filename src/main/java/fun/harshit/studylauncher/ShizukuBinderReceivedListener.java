/*
 * Forwards the Shizuku binder-received notification to the app's Shizuku.onBinderReceived.
 */
package fun.harshit.studylauncher;

public final class ShizukuBinderReceivedListener implements rikka.shizuku.Shizuku.OnBinderReceivedListener {
    @Override
    public final void onBinderReceived() {
        Shizuku.onBinderReceived();
    }
}
