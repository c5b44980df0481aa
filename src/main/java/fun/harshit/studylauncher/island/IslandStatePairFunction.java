/*
 * Stateless two-argument callback that builds a spring spec from two b1.q_2 values. It uses
 * IslandPillKt.springSpec for kind 0 and defaultSpringSpec for any other kind.
 */
package fun.harshit.studylauncher.island;

public final class IslandStatePairFunction implements W4.e_2 {
    public final int kind;

    public IslandStatePairFunction(
            final int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(final Object obj, final Object obj2) {
        switch (this.kind) {
            case 0: {
                return IslandPillKt.springSpec((b1.q_2) obj, (b1.q_2) obj2);
            }
            default: {
                return IslandPillKt.defaultSpringSpec((b1.q_2) obj, (b1.q_2) obj2);
            }
        }
    }
}
