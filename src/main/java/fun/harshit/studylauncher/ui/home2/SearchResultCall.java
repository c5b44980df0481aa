/*
 * Captures nine values at construction and passes them, in the same order, to
 * Home2SearchKt.runCandidate when invoked. Nothing is read or checked until invoke runs, and each
 * call uses the same final references.
 */
package fun.harshit.studylauncher.ui.home2;

// Runs the action of a search candidate with everything it needs captured.
public final class SearchResultCall implements W4.a_2 {
  public final Home2SearchModel.Cand cand;

  public final fun.harshit.studylauncher.data.Store store;

  public final W4.a_2 provider;

  public final H2Env env;

  public final W4.c_2 callback;

  public final fun.harshit.core.ds.DsSnack snack;

  public final H2SearchHooks hooks;

  public final android.content.Context context;

  public final W.i0_2 state;

  public SearchResultCall(final Home2SearchModel.Cand cand, final fun.harshit.studylauncher.data.Store store, final W4.a_2 provider, final H2Env env, final W4.c_2 callback, final fun.harshit.core.ds.DsSnack snack, final H2SearchHooks hooks, final android.content.Context context, final W.i0_2 state) {
    this.cand = cand;
    this.store = store;
    this.provider = provider;
    this.env = env;
    this.callback = callback;
    this.snack = snack;
    this.hooks = hooks;
    this.context = context;
    this.state = state;
  }

  @Override
  public Object invoke() {
    // There is no caseId here, so every invoke repeats this one call. Invoking twice runs the
    // candidate twice.
    return Home2SearchKt.runCandidate(cand, store, provider, env, callback, snack, hooks, context, state);
  }
}
