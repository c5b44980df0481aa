package fun.harshit.studylauncher;

/** No-argument callback on a captured {@link ShellService}; {@code caseIndex} picks the target. */
public final class ShellServiceDispatch implements W4.a_2 {
    public final int caseIndex;
    public final ShellService service;

    public ShellServiceDispatch(ShellService service, int caseIndex) {
        this.caseIndex = caseIndex;
        this.service = service;
    }

    @Override
    public final Object invoke() {
        // Any index other than 0 calls touchOf, so only 0 selects vdhOf on the captured service.
        switch (caseIndex) {
            case 0: return ShellService.vdhOf(service);
            default: return ShellService.touchOf(service);
        }
    }
}
