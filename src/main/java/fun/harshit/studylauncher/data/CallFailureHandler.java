/*
 * Error callback tied to one okhttp3 Call. It receives a Throwable and passes it, with the call,
 * to BookDl.cancelCallOnError for index 0 or MediaDl.cancelCallOnError for any other index.
 */
package fun.harshit.studylauncher.data;

public final class CallFailureHandler implements functions.OneArgFunction {
    
    @Override
    public final Object invoke(final Object fc) {
        switch (this.caseIndex) {
            case 0:
                return 
                    BookDl.cancelCallOnError(this.call, (java.lang.Throwable)fc);
            default:
                return 
                    MediaDl.cancelCallOnError(this.call, (java.lang.Throwable)fc);
        }
    }

public final int caseIndex;
public final okhttp3.Call call;

public CallFailureHandler(final okhttp3.Call call, final int n) {
    super();
    this.caseIndex = n;
    this.call = call;
}
}
