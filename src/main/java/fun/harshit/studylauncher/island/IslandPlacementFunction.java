/*
 * One-argument callback that takes an integer and returns a scaled offset from IslandPillKt, using
 * the stored index and binding. The offset is positive for kind 0 and negative otherwise.
 */
package fun.harshit.studylauncher.island;

public final class IslandPlacementFunction implements W4.c_2 {
    public final int kind;
    public final int index;
    public final b1.c_2 binding;

    /**
     * The first parameter, dimension, is stored as index, and kind comes second here rather than
     * last.
     */
    public IslandPlacementFunction(
            final int dimension,
            final int kind,
            final b1.c_2 binding) {
        this.kind = kind;
        this.index = dimension;
        this.binding = binding;
    }

    @Override
    public final Object invoke(final Object obj) {
        switch (this.kind) {
            case 0: {
                final int intValue = (Integer) obj;
                return IslandPillKt.scaledOffsetPositive(index, intValue, binding);
            }
            default: {
                final int intValue2 = (Integer) obj;
                return IslandPillKt.scaledOffsetNegative(index, intValue2, binding);
            }
        }
    }
}
