/*
 * Captures one object and, when given two arguments, passes the object and the arguments to one of
 * three static methods picked by caseIndex.
 */
package fun.harshit.studylauncher;

/** Two-argument callback on a captured target; {@code caseIndex} picks the target method. */
public final class ShellSuiteBiDispatch implements W4.e_2 {
    public final int caseIndex;
    /**
     * Despite the name, case 2 casts this to SuiteApp rather than ShellService, so the captured
     * type must match the index.
     */
    public final Object service;

    public ShellSuiteBiDispatch(Object service, int caseIndex) {
        this.caseIndex = caseIndex;
        this.service = service;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        switch (caseIndex) {
            case 0: return ShellService.execOn((ShellService) service, (String) p0, (Integer) p1);
            case 1: return ShellService.execViaVdh((ShellService) service, (String) p0, (Integer) p1);
            // Any caseIndex other than 0 or 1 ends up here.
            default: return SuiteInstaller$install$2$2.downloadProgress((SuiteApp) service, (Long) p0, (Long) p1);
        }
    }
}
