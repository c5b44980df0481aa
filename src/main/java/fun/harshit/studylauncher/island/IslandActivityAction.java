/*
 * Wraps a controller and an activity in a no-argument callback. Its invoke forwards both to one of
 * two static IslandController methods, chosen by the kind code fixed at construction.
 */
package fun.harshit.studylauncher.island;

import fun.harshit.core.suite.IslandActivity;

public final class IslandActivityAction implements W4.a_2 {
    public final int kind;
    public final IslandController controller;
    public final IslandActivity activity;

    public IslandActivityAction(
            final IslandController controller,
            final IslandActivity activity,
            final int kind) {
        this.kind = kind;
        this.controller = controller;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        // Only kind 0 shows the activity; any other value, including negative or unexpected codes,
        // falls through to the update path.
        switch (this.kind) {
            case 0: {
                return IslandController.showActivity(this.controller, this.activity);
            }
            default: {
                return IslandController.updateActivity(this.controller, this.activity);
            }
        }
    }
}
