/*
 * Captures fifteen values for CompanionSceneKt.renderCompanionScene and passes them on each
 * two-argument invoke, with the two invoke arguments appended as the last parameters. There is no
 * branching, so every call reaches the same function with the same captured values. The fields act
 * as a fixed snapshot of the scene's inputs, and mode, although stored, is only forwarded and
 * never switched on here.
 */
package fun.harshit.studylauncher.ui;

public final class CompanionSceneCallback implements W4.e_2 {
    public final int mode;
    public final String sceneId;
    public final int width;
    public final int height;
    public final boolean animated;
    public final int rows;
    public final int cols;
    public final CsBattle battle;
    public final W4.c_2 onSelect;
    public final W4.a_2 onTick;
    public final CsControl control;
    public final i0.q_2 sceneState;
    public final int seed;
    public final int speed;
    public final int lives;

    /**
     * Parameters arrive in field order, which is also the order renderCompanionScene receives
     * them. Swapping two int parameters such as rows and cols, or width and height, would still
     * compile but would pass the wrong values.
     */
    public CompanionSceneCallback(int mode, String sceneId, int width, int height,
            boolean animated, int rows, int cols, CsBattle battle,
            W4.c_2 onSelect, W4.a_2 onTick, CsControl control,
            i0.q_2 sceneState, int seed, int speed, int lives) {
        this.mode = mode;
        this.sceneId = sceneId;
        this.width = width;
        this.height = height;
        this.animated = animated;
        this.rows = rows;
        this.cols = cols;
        this.battle = battle;
        this.onSelect = onSelect;
        this.onTick = onTick;
        this.control = control;
        this.sceneState = sceneState;
        this.seed = seed;
        this.speed = speed;
        this.lives = lives;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        W.o_2 composer = (W.o_2) composerArg;
        int changed = ((Integer) changedArg).intValue();
        // speed and lives are copied into locals before the call. Both are final ints, so this
        // does not change what is passed.
        int speedValue = speed;
        int livesValue = lives;
        return CompanionSceneKt.renderCompanionScene(mode, sceneId, width, height, animated, rows,
                cols, battle, onSelect, onTick, control, sceneState, seed, speedValue, livesValue, composer,
                changed);
    }
}
