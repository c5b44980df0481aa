/*
 * Holds one source object whose type depends on the index: a WebSocket passed to
 * Markets$connect$1$1.cancelSocket for index 0, or a Context passed to Store.create for any other
 * index.
 */
package fun.harshit.studylauncher.data;

public final class SourceSupplier implements functions.NoArgFunction {

    public final int caseIndex;
    public final java.lang.Object source;

    public SourceSupplier(final java.lang.Object source, final int caseIndex) {
        super();
        this.caseIndex = caseIndex;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return 
                    Markets$connect$1$1.cancelSocket((okhttp3.WebSocket)this.source);
            default:
                return 
                Store.create((android.content.Context)this.source);
        }
    }
}
