/*
 * Replays one call to SearchKt.searchResultsEntry: the fifteen values given at construction are
 * stored and, on every invoke, passed back in their original order, followed by the composer and
 * flag that invoke receives.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.Store;

import java.util.List;

/**
 * Composable body of the search results entry, called with (composer, changed flags).
 */
public final class SearchResultLambda implements W4.e_2 {
    public final String query;
    /**
     * This boolean field is separate from the flag argument of invoke; it is the second captured
     * value passed on.
     */
    public final boolean flag;
    public final List results;
    public final Store store;
    public final FocusState focusRef;
    public final W4.c_2 onQuery;
    public final W4.c_2 onSubmit;
    public final W4.a_2 onClear;
    public final W4.c_2 onSelect;
    public final W4.a_2 onRetry;
    public final W4.c_2 onChange;
    public final i0.q_2 modifier;
    /**
     * These three ints are fixed at creation and reach searchResultsEntry unchanged each time,
     * independent of the per-call value f, which comes from the caller.
     */
    public final int changed;
    public final int changed1;
    public final int defaults;

    public SearchResultLambda(String query, boolean flag, List results, Store store, FocusState focusRef,
                       W4.c_2 onQuery, W4.c_2 onSubmit, W4.a_2 onClear,
                       W4.c_2 onSelect, W4.a_2 onRetry,
                       W4.c_2 onChange, i0.q_2 modifier,
                       int changed, int changed1, int defaults) {
        this.query = query;
        this.flag = flag;
        this.results = results;
        this.store = store;
        this.focusRef = focusRef;
        this.onQuery = onQuery;
        this.onSubmit = onSubmit;
        this.onClear = onClear;
        this.onSelect = onSelect;
        this.onRetry = onRetry;
        this.onChange = onChange;
        this.modifier = modifier;
        this.changed = changed;
        this.changed1 = changed1;
        this.defaults = defaults;
    }

    @Override
    public Object invoke(Object arg1, Object arg2) {
        W.o_2 c = (W.o_2) arg1;
        // Unboxing the second argument throws ClassCastException if it is not an Integer and
        // NullPointerException if it is null.
        int f = (Integer) arg2;
        return SearchKt.searchResultsEntry(query, flag, results, store, focusRef, onQuery,
                onSubmit, onClear, onSelect, onRetry, onChange, modifier, changed, changed1, defaults, c, f);
    }
}
