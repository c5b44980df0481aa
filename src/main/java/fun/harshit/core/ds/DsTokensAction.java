/*
 * Routes a single invoke argument to one of three targets by kind, each reading the stored payload
 * as a different type alongside the enabled flag.
 */
package fun.harshit.core.ds;

import W4.c_2;

import fun.harshit.studylauncher.LocalIntents;
import fun.harshit.studylauncher.island.IslandPillKt;

import kotlinx.serialization.json.JsonObjectBuilder;

import s.j;

public final class DsTokensAction implements c_2 {
    // Selects which target the call is forwarded to.
    public final int kind;
    public final boolean enabled;
    public final Object payload;

    public DsTokensAction(int kind, Object payload, boolean enabled) {
        this.kind = kind;
        this.enabled = enabled;
        this.payload = payload;
    }

    /**
     * Fixes kind 1, so the payload is the e5.i_2 that messageVia expects with a JsonObjectBuilder
     * argument.
     */
    public DsTokensAction(e5.i_2 payload, boolean enabled) {
        this.kind = 1;
        this.payload = payload;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.kind) {
            case 0: {
                r0.f_2 drawScope = (r0.f_2) object;
                return DsClarityTokensKt.drawHairlineInScope(this.enabled, (p0.B_2) this.payload, drawScope);
            }
            case 1: {
                JsonObjectBuilder jsonObjectBuilder = (JsonObjectBuilder) object;
                return LocalIntents.messageVia((e5.i_2) this.payload, this.enabled, jsonObjectBuilder);
            }
        }
        // Reached for any kind other than 0 or 1; the payload must then be a b1.c_2 and the
        // argument a j.
        b1.c_2 value = (b1.c_2) this.payload;
        j scope = (j) object;
        return IslandPillKt.transitionSpec(this.enabled, value, scope);
    }
}
