/*
 * Bundles the whole search screen state so that SearchKt.searchResultsBody can be called later
 * with a single argument: the constructor stores twenty-four values, and each invoke forwards them
 * in the same order with the received argument appended last. Nothing is read or changed here; any
 * logic lives in searchResultsBody, and the return value is whatever it gives back.
 */
package fun.harshit.studylauncher.ui;

import android.content.Context;

import fun.harshit.core.ds.DsSnack;
import fun.harshit.studylauncher.AgentReply;
import fun.harshit.studylauncher.data.Store;

import java.util.List;

/**
 * One-argument builder of the search results content; passes all captured search state
 * through together with the received scope.
 */
public final class SearchStateLambda implements W4.c_2 {
    public final String query;
    public final boolean flag;
    /**
     * Boxed Double, so a null price is held and passed along as is; no unboxing happens in this
     * class.
     */
    public final Double price;
    public final String symbol;
    public final AgentReply reply;
    public final Store store;
    public final W4.c_2 onSelect;
    public final W4.a_2 onClear;
    public final FocusState focus;
    public final W4.a_2 onRetry;
    public final List results;
    public final W.i0_2 target;
    /**
     * Keeps a reference to the Context for as long as this object lives.
     */
    public final Context context;
    public final W4.c_2 onTap;
    public final DsSnack snack;
    public final n5.c_2 listState;
    public final W4.c_2 onSearch;
    public final W.i0_2 secondTarget;
    public final W.i0_2 thirdTarget;
    public final e.h_2 launcher;
    public final W.i0_2 fourthTarget;
    public final W4.c_2 onDismiss;
    public final boolean enabled;
    public final String name;
    /**
     * Parameter order equals the order of arguments in invoke, which is also the field order.
     */
    public SearchStateLambda(String query, boolean flag, Double price, String symbol, AgentReply reply,
                      Store store, W4.c_2 onSelect, W4.a_2 onClear, FocusState focus,
                      W4.a_2 onRetry, List results, W.i0_2 target, Context context, W4.c_2 onTap,
                      DsSnack snack, n5.c_2 listState, W4.c_2 onSearch, W.i0_2 secondTarget,
                      W.i0_2 thirdTarget, e.h_2 launcher, W.i0_2 fourthTarget,
                      W4.c_2 onDismiss, boolean enabled, String name) {
        this.query = query;
        this.flag = flag;
        this.price = price;
        this.symbol = symbol;
        this.reply = reply;
        this.store = store;
        this.onSelect = onSelect;
        this.onClear = onClear;
        this.focus = focus;
        this.onRetry = onRetry;
        this.results = results;
        this.target = target;
        this.context = context;
        this.onTap = onTap;
        this.snack = snack;
        this.listState = listState;
        this.onSearch = onSearch;
        this.secondTarget = secondTarget;
        this.thirdTarget = thirdTarget;
        this.launcher = launcher;
        this.fourthTarget = fourthTarget;
        this.onDismiss = onDismiss;
        this.enabled = enabled;
        this.name = name;
    }
    /**
     * The argument is cast to A.y_2 at call time; any other type throws ClassCastException, while
     * a null passes the cast and reaches searchResultsBody as null.
     */
    @Override public Object invoke(Object arg) {
        return SearchKt.searchResultsBody(query, flag, price, symbol, reply, store, onSelect, onClear,
                focus, onRetry, results, target, context, onTap, snack, listState, onSearch,
                secondTarget, thirdTarget, launcher, fourthTarget, onDismiss, enabled, name,
                (A.y_2) arg);
    }
}
