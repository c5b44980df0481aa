/*
 * Runs one ThemeSync step on a stored target: kind 0 applies a ThemeSource, any other kind
 * refreshes with a Context.
 */
package fun.harshit.core.ds;

import android.content.Context;

public final class ThemeSyncTask implements Runnable {
    // Selects which sync step runs.
    public final int kind;
    public final Object target;

    public ThemeSyncTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                ThemeSync.applySource((ThemeSource) this.target);
                // Returning here keeps the refresh from also running for kind 0.
                return;
            }
        }
        ThemeSync.refreshNow((Context) this.target);
    }
}
