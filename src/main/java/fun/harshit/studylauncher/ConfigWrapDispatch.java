/*
 * Holds another no-argument callback and, when invoked, hands it to one of two Config methods and
 * returns that method's result.
 */
package fun.harshit.studylauncher;

/** No-argument callback wrapping a captured no-argument callback. */
public final class ConfigWrapDispatch implements W4.a_2 {
    public final int caseIndex;
    public final W4.a_2 inner;

    public ConfigWrapDispatch(W4.a_2 inner, int caseIndex) {
        this.caseIndex = caseIndex;
        this.inner = inner;
    }

    @Override
    public final Object invoke() {
        switch (caseIndex) {
            case 0: return Config.runWrapped1(inner);
            // Any caseIndex except 0 uses runWrapped2.
            default: return Config.runWrapped2(inner);
        }
    }
}
