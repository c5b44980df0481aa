package fun.harshit.studylauncher;

/** No-argument callback on a captured {@link App}; {@code caseIndex} picks the target. */
public final class AppDispatch implements W4.a_2 {
    public final int caseIndex;
    public final App app;

    public AppDispatch(App app, int caseIndex) {
        this.caseIndex = caseIndex;
        this.app = app;
    }

    @Override
    public final Object invoke() {
        // Index 2 and any out-of-range index call supplyForApp3. The captured app is passed on as
        // given.
        switch (caseIndex) {
            case 0: return App.supplyForApp1(app);
            case 1: return App.supplyForApp2(app);
            default: return App.supplyForApp3(app);
        }
    }
}
