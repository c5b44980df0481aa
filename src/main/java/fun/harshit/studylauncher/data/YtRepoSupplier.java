/*
 * Captures two strings and, each time it is invoked, passes them in the same order to
 * YtRepo.searchMock and returns its result.
 */
package fun.harshit.studylauncher.data;

public final class YtRepoSupplier implements functions.NoArgFunction {

public final String firstArg;
public final String secondArg;

public YtRepoSupplier(String firstArg, String secondArg) {
    super();
    this.firstArg = firstArg;
    this.secondArg = secondArg;
}

    @Override
    public final Object invoke() {
        return YtRepo.searchMock(this.firstArg, this.secondArg);
    }
}
