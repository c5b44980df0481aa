/*
 * Pairs a category with a callback and, when invoked without arguments, passes both to one of two
 * settings lambdas: kind 0 selects the onCategoryClick lambda and every other value the RootPanel
 * lambda.
 */
package fun.harshit.studylauncher.ui;

/* No-argument callback that hands a settings category to the captured callback. */
public final class SettingsThunk2 implements W4.a_2 {
    public final int kind;

    public final W4.c_2 callback;

    public final Cat category;

    /**
     * Kind is stored as given; nothing limits it to 0 or 1.
     */
    public SettingsThunk2(W4.c_2 callback, Cat category, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.category = category;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        switch (kind) {
            case 0:
                return SettingsKt.onCategoryClick$lambda$2(
                        (W4.c_2)this.callback,
                        (Cat)this.category
                );
            default:
                return SettingsKt.RootPanel$lambda$7$lambda$6(
                        (W4.c_2)this.callback,
                        (Cat)this.category
                );
        }
    }
}
