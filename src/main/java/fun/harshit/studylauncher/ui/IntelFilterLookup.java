/*
 * Adapts one IntelFilters instance into a one-argument callback that encodes a String either as a
 * topic or as a company, chosen by kind.
 */
package fun.harshit.studylauncher.ui;

public final class IntelFilterLookup implements W4.c_2 {
    // Selects which target invoke() calls.
    public final int kind;
    public final IntelFilters filters;

    public IntelFilterLookup(int kind, IntelFilters filters) {
        this.kind = kind;
        this.filters = filters;
    }

    @Override
    public final Object invoke(Object p0) {
        // A kind of 0 selects encodeTopic, and every other value, not just 1, selects
        // encodeCompany. p0 must be a String or null, or the cast throws.
        switch (kind) {
            case 0:
                return IntelFilters.encodeTopic(filters, (String) p0);
            default:
                return IntelFilters.encodeCompany(filters, (String) p0);
        }

    }
}
