/*
 * Delegates every touch on its view to SidePanel.onOutsideTouch.
 */
package fun.harshit.studylauncher;

import android.view.MotionEvent;
import android.view.View;

public final class SidePanelTouchListener implements View.OnTouchListener {
    public SidePanelTouchListener() {
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Per Android's contract, returning true marks the event as consumed and false lets it
        // pass on.
        return SidePanel.onOutsideTouch(view, event);
    }
}
