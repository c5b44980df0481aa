/*
 * Wraps two steps of PrecomputedText.Params setup as static calls: one makes a builder from a text
 * paint, the other calls build on it.
 */
package fun.harshit.studylauncher.ui;

import android.text.PrecomputedText;
import android.text.TextPaint;

/**
 * Helpers for {@link PrecomputedText.Params.Builder}.
 */
public abstract class ParamsBuilderHelper {
    public static PrecomputedText.Params.Builder createParamsBuilder(TextPaint paint) {
        return new PrecomputedText.Params.Builder(paint);
    }

    public static void buildParams(PrecomputedText.Params.Builder builder) {
        builder.build();
    }
}
