/*
 * Turns one JSONObject into a one-argument callback keyed by a String entry name. Depending on
 * kind, it either tests isIgnoredEntry or runs importEntry.
 */
package fun.harshit.studylauncher.ui;

import org.json.JSONObject;

public final class ThemeLookup implements W4.c_2 {
    // Selects which target invoke() calls.
    public final int kind;
    public final JSONObject json;

    public ThemeLookup(JSONObject json, int kind) {
        this.kind = kind;
        this.json = json;
    }

    @Override
    public final Object invoke(Object p0) {
        // A kind of 0 selects the ignore check. The constructor accepts any int, and every other
        // value selects importEntry.
        switch (kind) {
            case 0:
                return CustomTheme.isIgnoredEntry(json, (String) p0);
            default:
                return CustomTheme.importEntry(json, (String) p0);
        }
    }
}
