package fun.harshit.studylauncher.ui;

/** Deferred call that passes the captured {@link YtPlayerCtl} to the function picked by
 *  {@code caseIndex}: 0 → t, 1 → J, 2 → l0, otherwise c (all in {@code YouTubeUiKt}). */
public final class YouTubeCtlSupplier implements functions.NoArgFunction {
    public final YtPlayerCtl ctl;
    public final int caseIndex;

    public YouTubeCtlSupplier(YtPlayerCtl ctl, int caseIndex) {
        this.ctl = ctl;
        this.caseIndex = caseIndex;
    }

    @Override public Object invoke() {
        // Indices 3 and above, and negatives, run c. Each invoke calls the function again rather
        // than reusing a result.
        switch (caseIndex) {
            case 0:  return YouTubeUiKt.t(ctl);
            case 1:  return YouTubeUiKt.J(ctl);
            case 2:  return YouTubeUiKt.l0(ctl);
            default: return YouTubeUiKt.c(ctl);
        }
    }
}
