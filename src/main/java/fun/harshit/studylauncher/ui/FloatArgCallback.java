/*
 * Binds a float to one of two one-argument callbacks: kind 0 passes it, with the argument cast to
 * p0.Q, to applyBreathScale, and any other kind passes it, with the argument cast to N0.A_2, to
 * onScrubberChanged.
 */
package fun.harshit.studylauncher.ui;

public final class FloatArgCallback implements W4.c_2 {
    public final int kind;
    public final float value;

    public FloatArgCallback(float value, int i) {
        this.kind = i;
        this.value = value;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.kind) {
            case 0:
                return BlockedScreenKt$PauseScreen$2.applyBreathScale(this.value, (p0.Q) arg);
            default:
                return BooksReaderKt.onScrubberChanged(this.value, (N0.A_2) arg);
        }
    }
}
