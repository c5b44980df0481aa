/*
 * Runnable that either calls auditHiddenScreen for index 0 or calls CatOverlay.stopCat for every
 * other index.
 */
package fun.harshit.studylauncher.ui;

public final class CatOverlayRunnable implements Runnable {
    // Selects which call this shared runnable instance makes.
    public final int index;

    public CatOverlayRunnable(int index) {
        this.index = index;
    }

    @Override
    public final void run() {
        switch (index) {
            case 0:
                ShizukuSettingsKt$ShizukuSettingsBody$5$1$1.auditHiddenScreen();
                return;
            default:
                CatOverlay.stopCat();
                return;
        }
    }
}
