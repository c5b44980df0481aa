/*
 * Binds a CsControl to a selector so invoke() can later pass it to one static method on
 * CompanionUiKt$CompanionBody$1$scene$1$2: requestStop for 0, requestCatchMouse for 1,
 * requestButterfly for 2.
 */
package fun.harshit.studylauncher.ui;

public final class CompanionThunk implements W4.a_2 {
    // picks the call made by invoke()
    public final int selector;
    public final CsControl source;

    public CompanionThunk(CsControl source, int selector) {
        this.selector = selector;
        this.source = source;
    }

    @Override // W4.a_2
    public final Object invoke() {
        // Selectors above 2, and negative ones, all run requestYarnSoccer.
        switch (this.selector) {
            case 0:
                return CompanionUiKt$CompanionBody$1$scene$1$2.requestStop(this.source);
            case 1:
                return CompanionUiKt$CompanionBody$1$scene$1$2.requestCatchMouse(this.source);
            case 2:
                return CompanionUiKt$CompanionBody$1$scene$1$2.requestButterfly(this.source);
            default:
                return CompanionUiKt$CompanionBody$1$scene$1$2.requestYarnSoccer(this.source);
        }
    }
}
