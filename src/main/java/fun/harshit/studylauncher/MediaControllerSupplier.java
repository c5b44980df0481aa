/*
 * Holds a MediaController and an index, so a no-argument call triggers SidePanel.skipToPrevious2
 * for index 0, or SidePanel.skipToNext2 for any other index, on that controller.
 */
package fun.harshit.studylauncher;

public final class MediaControllerSupplier implements functions.NoArgFunction {
    
    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return 
                    SidePanel.skipToPrevious2(this.controller);
            default:
                return 
                    SidePanel.skipToNext2(this.controller);
        }
    }

public final int caseIndex;
public final android.media.session.MediaController controller;

/**
 * The controller comes first and the index second.
 */
public MediaControllerSupplier(final android.media.session.MediaController mediaController, final int n) {
    super();
    this.caseIndex = n;
    this.controller = mediaController;
}
}
