/*
 * Captures a controller and a message text so that a no-argument callback can show, update or
 * remove that message through IslandController. The operation is fixed by kind when the object is
 * built.
 */
package fun.harshit.studylauncher.island;

public final class IslandControllerStringAction implements W4.a_2 {
    public final int kind;
    public final IslandController controller;
    public final String text;

    public IslandControllerStringAction(
            final IslandController controller,
            final String text,
            final int kind) {
        this.kind = kind;
        this.controller = controller;
        this.text = text;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                return IslandController.showMessage(this.controller, this.text);
            }
            case 1: {
                return IslandController.updateMessage(this.controller, this.text);
            }
            // Any kind beyond 1, and any negative kind, removes the message.
            default: {
                return IslandController.removeMessage(this.controller, this.text);
            }
        }
    }
}
