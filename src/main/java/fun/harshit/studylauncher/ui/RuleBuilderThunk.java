/*
 * Captures a W4.f_2, two g0.u_2 values and seven W.i0_2 states, and on the no-argument invoke runs
 * either the save or the run action of the rule builder. Both actions take the same ten values in
 * the same order, so the instance only has to pick which one to call. kind is the last constructor
 * parameter but the first field set.
 */
package fun.harshit.studylauncher.ui;

public final class RuleBuilderThunk implements W4.a_2 {
    // Selects which rule-builder action this instance runs.
    public final int kind;
    public final W4.f_2 function;
    public final W.i0_2 stateA;
    public final g0.u_2 left;
    public final g0.u_2 right;
    public final W.i0_2 stateB;
    public final W.i0_2 stateC;
    public final W.i0_2 stateD;
    public final W.i0_2 stateE;
    public final W.i0_2 stateF;
    public final W.i0_2 stateG;

    /**
     * Parameter order matches the order invoke passes to both targets: function, stateA, left,
     * right, then stateB to stateG.
     */
    public RuleBuilderThunk(W4.f_2 function, W.i0_2 stateA, g0.u_2 left, g0.u_2 right, W.i0_2 stateB, W.i0_2 stateC, W.i0_2 stateD, W.i0_2 stateE, W.i0_2 stateF, W.i0_2 stateG, int kind) {
        this.kind = kind;
        this.function = function;
        this.stateA = stateA;
        this.left = left;
        this.right = right;
        this.stateB = stateB;
        this.stateC = stateC;
        this.stateD = stateD;
        this.stateE = stateE;
        this.stateF = stateF;
        this.stateG = stateG;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        W.i0_2 stateD = this.stateD;
        W.i0_2 stateE = this.stateE;
        W4.f_2 function = this.function;
        W.i0_2 stateA = this.stateA;
        g0.u_2 left = this.left;
        g0.u_2 right = this.right;
        W.i0_2 stateB = this.stateB;
        W.i0_2 stateC = this.stateC;
        W.i0_2 stateF = this.stateF;
        W.i0_2 stateG = this.stateG;
        // kind 0 saves the rules. Any other value, such as 1, runs them instead, with identical
        // arguments.
        switch (i) {
            case 0: {
                Object invoke$saveRules = RuleBuilderKt$RuleBuilder$2$1$1$2.invoke$saveRules(function, stateA, left, right, stateB, stateC, stateD, stateE, stateF, stateG);
                return invoke$saveRules;
            }
            default: {
                Object invoke$runRules = RuleBuilderKt$RuleBuilder$2$1$1$2.invoke$runRules(function, stateA, left, right, stateB, stateC, stateD, stateE, stateF, stateG);
                return invoke$runRules;
            }
        }
    }
}
