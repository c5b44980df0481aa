/*
 * Runnable that, when run, hands two stored strings to the emit function of a YtBridge or
 * ReaderBridge target, chosen by kind.
 */
package fun.harshit.studylauncher.ui;

public final class BridgeRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final String first;
    public final String second;

    /**
     * The target must be a YtBridge when kind is 0 and a ReaderBridge otherwise, or the cast in
     * run throws ClassCastException.
     */
    public BridgeRunnable(String str, String str2, int i, Object obj) {
        this.kind = i;
        this.target = obj;
        this.first = str;
        this.second = str2;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: YtBridge.emit((YtBridge) target, first, second);
                return;
            default: ReaderBridge.emit((ReaderBridge) target, first, second);
                return;
        }
    }
}
