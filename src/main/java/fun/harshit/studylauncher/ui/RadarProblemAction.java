/*
 * Zero-argument action that hands a captured RadarProblem, together with a captured one-argument
 * callback, to an InterviewRadarKt helper. Kind 0 uses selectProblem, and any other kind uses
 * onProblemClick.
 */
package fun.harshit.studylauncher.ui;

public final class RadarProblemAction implements W4.a_2 {
    public final int kind;
    public final W4.c_2 callback;
    public final RadarProblem problem;

    public RadarProblemAction(W4.c_2 callback, RadarProblem problem, int i) {
        this.kind = i;
        this.callback = callback;
        this.problem = problem;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                RadarProblem problem = this.problem;
                return InterviewRadarKt$InterviewRadarCard$2$10$2$4.selectProblem(this.callback, problem);
            default:
                RadarProblem clickedProblem = this.problem;
                return InterviewRadarKt$InterviewRadarCard$2$9.onProblemClick(this.callback, clickedProblem);
        }
    }
}
