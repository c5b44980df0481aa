/*
 * Binds a single h5.A_2 value to a selector. invoke() passes that value to clearCompanyFilter for
 * 0, launchRefresh for 1 and refreshCatalogue for any other selector, and returns that method's
 * result.
 */
package fun.harshit.studylauncher.ui;

public final class ArgSupplier implements W4.a_2 {
    // picks the call made by invoke()
    public final int selector;
    public final h5.A_2 source;

    public ArgSupplier(h5.A_2 source, int selector) {
        this.selector = selector;
        this.source = source;
    }

    @Override // W4.a_2
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                return InsightsUiKt$insightsItems$6$1$5.clearCompanyFilter(this.source);
            case 1:
                return SuiteUiKt$MyAppsScreen$4$1.launchRefresh(this.source);
            default:
                return SuiteUiKt$MyAppsScreen$4$3$1$1.refreshCatalogue(this.source);
        }
    }
}
