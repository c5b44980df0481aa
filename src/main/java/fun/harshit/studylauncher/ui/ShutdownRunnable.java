/*
 * Adapts one of three static calls on a captured target to Runnable. Selector 0 calls
 * ReaderTts.shutdown, 1 calls ReaderBridge.postTap, and any other value calls
 * YouTubeUiKt.releasePlayer, casting target to the matching type each time.
 */
package fun.harshit.studylauncher.ui;

public final class ShutdownRunnable implements Runnable {
    public final int selector;
    public final Object target;

    public ShutdownRunnable(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.selector) {
            case 0:
                ReaderTts.shutdown((ReaderTts) this.target);
                return;
            case 1:
                ReaderBridge.postTap((ReaderBridge) this.target);
                return;
            default:
                YouTubeUiKt.releasePlayer((YtPlayerCtl) this.target);
                return;
        }
    }
}
