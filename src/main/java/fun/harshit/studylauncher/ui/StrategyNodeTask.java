/*
 * Ties one GNode to a one-argument invoke. Kind 0 calls formatParam with a PDef, and any other
 * kind calls hasSameId with another GNode.
 */
package fun.harshit.studylauncher.ui;

import W4.c_2;

public final class StrategyNodeTask implements c_2 {
    // Selects which lambda body invoke() runs.
    public final int kind;
    public final GNode node;
    public StrategyNodeTask(GNode node, int kind) {
        this.kind = kind; this.node = node;
    }
    @Override public Object invoke(Object value) {
        switch (kind) {
            case 0: return StrategyBuilderKt$StrategyBuilder$1$1.formatParam(node, (PDef) value);
            default: return StrategyBuilderKt$StrategyBuilder$1$1$3$10.hasSameId(node, (GNode) value);
        }
    }
}
