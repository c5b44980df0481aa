/*
 * Computes corner geometry for DsContinuousShape from two captured cut values and the width and
 * height passed to invoke. It returns the offset for branch 0 and the control value for any other
 * branch.
 */
package fun.harshit.core.ds;

public final class DsShapeSizeLambda implements W4.e_2 {
    // Selects which corner computation this instance runs.
    public final int branch;
    public final float firstCut;
    public final float secondCut;

    public DsShapeSizeLambda(float firstCut, float secondCut, int branch) {
        this.branch = branch;
        this.firstCut = firstCut;
        this.secondCut = secondCut;
    }

    @Override
    public final Object invoke(Object p12, Object p22) {
        // Both floats are unboxed before the switch, so a null width or height throws
        // NullPointerException whichever branch is set.
        float width = (Float) p12;
        float height = (Float) p22;
        switch (branch) {
            case 0:
                return offset(width, height);
            default:
                return control(width, height);
        }
    }

    private Object offset(float width, float height) {
        return DsContinuousShape.cornerOffset(firstCut, secondCut, width, height);
    }

    private Object control(float width, float height) {
        return DsContinuousShape.cornerControl(firstCut, secondCut, width, height);
    }
}
