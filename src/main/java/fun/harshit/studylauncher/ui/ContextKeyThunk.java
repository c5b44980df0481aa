package fun.harshit.studylauncher.ui;

import android.content.Context;

/** Deferred call that passes a context and a string to the handler picked by
 *  {@code caseIndex}: 0 → NovaKt$NowBar$6$1.a, 1 → SearchKt$SearchResults$3$1$11.c,
 *  2 → SearchKt$SearchResults$3$1$11.a, 3 → MediaUiKt.H, 4 → ReaderKt.b,
 *  otherwise ReaderKt.f. */
public final class ContextKeyThunk implements functions.NoArgFunction {
    public final Context context;
    public final String key;
    public final int caseIndex;

    public ContextKeyThunk(Context context, String key, int caseIndex) {
        this.context = context;
        this.key = key;
        this.caseIndex = caseIndex;
    }

    // Same as above with the first two arguments in the other order.
    public ContextKeyThunk(String placeholder, Context context, int caseIndex) {
        this.context = context;
        // The string given first is stored as key, so both constructors give the handler the same
        // (context, key) pair.
        this.key = placeholder;
        this.caseIndex = caseIndex;
    }

    @Override public Object invoke() {
        // Indices 5 and above, and negatives, all run ReaderKt.f.
        switch (caseIndex) {
            case 0:  return NovaKt$NowBar$6$1.a(context, key);
            case 1:  return SearchKt$SearchResults$3$1$11.c(context, key);
            case 2:  return SearchKt$SearchResults$3$1$11.a(context, key);
            case 3:  return MediaUiKt.H(context, key);
            case 4:  return ReaderKt.b(context, key);
            default: return ReaderKt.f(context, key);
        }
    }
}
