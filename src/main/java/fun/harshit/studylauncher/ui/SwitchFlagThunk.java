/*
 * Captures a boolean and on invoke() hands it to BooksUiKt$LibraryPane$3$3.toggleFreeOnly for kind
 * 0, or to StrategiesUiKt.plotFoldState for any other kind, returning that call's result.
 */
package fun.harshit.studylauncher.ui;

public final class SwitchFlagThunk implements W4.a_2 {
    // Selects which call invoke() makes.
    public final int kind;
    public final boolean flag;

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return BooksUiKt$LibraryPane$3$3.toggleFreeOnly(this.flag);
            default:
                return StrategiesUiKt.plotFoldState(this.flag);
        }
    }

    public SwitchFlagThunk(boolean flag, int kind) {
        this.kind = kind;
        this.flag = flag;
    }
}
