package fun.harshit.studylauncher.ui;

/**
 * Lifecycle observer that forwards every event to {@code CompanionUiKt.a}.
 */
public final class CompanionLifecycleObserver implements androidx.lifecycle.v_2 {

    @Override
    public void c(androidx.lifecycle.x_2 owner, androidx.lifecycle.o_2 event) {
        // Keeps no state and forwards every event type unfiltered.
        CompanionUiKt.a(owner, event);
    }
}
