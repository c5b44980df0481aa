/*
 * Pairs a captured string with the single argument supplied at call time, passing both to a static
 * method picked by caseIndex. Cases 3 to 6 hand the argument to LocalIntents as a JSON object
 * builder, and the others cast it differently.
 */
package fun.harshit.studylauncher;

import W4.c_2;

import kotlinx.serialization.json.JsonObjectBuilder;

/** One-argument callback with a captured string; {@code caseIndex} picks the target. */
public final class AlertConfigLocalDispatch implements c_2 {
    public final int caseIndex;
    public final String text;

    public AlertConfigLocalDispatch(String text, int caseIndex) {
        this.caseIndex = caseIndex;
        this.text = text;
    }

    @Override
    public final Object invoke(Object p0) {
        switch (caseIndex) {
            case 0: return AlertActivity$onCreate$1$1$1.alertTitleTag(text, (N0.A_2) p0);
            case 1: return AlertActivity.titleTagAction(text, (N0.A_2) p0);
            case 2: return Config.acceptCapturedString(text, (String) p0);
            case 3: return LocalIntents.nameFromString(text, (JsonObjectBuilder) p0);
            case 4: return LocalIntents.systemButton(text, (JsonObjectBuilder) p0);
            case 5: return LocalIntents.youtubeQuery(text, (JsonObjectBuilder) p0);
            // Reached for 6 and for every index outside 0 to 5.
            default: return LocalIntents.whenText(text, (JsonObjectBuilder) p0);
        }
    }
}
