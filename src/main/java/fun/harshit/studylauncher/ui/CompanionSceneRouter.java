/*
 * Defers a new-battle request until invoked, then passes the captured battle, callback and pal to
 * requestNewBattle or requestNewBattleFromPal. No mode is passed in; the constructor used fixes
 * it, so the order of the constructor arguments decides the target.
 */
package fun.harshit.studylauncher.ui;

public final class CompanionSceneRouter implements W4.a_2 {
    public final CsBattle battle;
    public final W4.c_2 callback;
    public final int mode;
    public final Pal pal;

    /**
     * Pal-first argument order sets mode 0, which routes to requestNewBattle.
     */
    public CompanionSceneRouter(Pal pal, CsBattle csBattle, W4.c_2 oneArgFunction) {
        this.mode = 0;
        this.pal = pal;
        this.battle = csBattle;
        this.callback = oneArgFunction;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                W4.c_2 oneArgFunction = this.callback;
                Pal pal = this.pal;
                return CompanionUiKt$CompanionBody$1$scene$1.requestNewBattle(this.battle, oneArgFunction, pal);
            default:
                Pal pal2 = this.pal;
                return CompanionUiKt$CompanionBody$1$scene$1.requestNewBattleFromPal(this.battle, this.callback, pal2);
        }
    }

    /**
     * Battle-first argument order sets mode 1, and since mode can only be 0 or 1, the default
     * branch serves only this constructor.
     */
    public CompanionSceneRouter(CsBattle csBattle, W4.c_2 oneArgFunction, Pal pal) {
        this.mode = 1;
        this.battle = csBattle;
        this.callback = oneArgFunction;
        this.pal = pal;
    }
}
