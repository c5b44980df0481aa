/*
 * One-argument callback that stores a key and a second value whose types depend on kind. Kind 0
 * passes a String key, an ArrayList and the received Intent to IslandHub.putBatchExtras; other
 * kinds pass the values to IslandPillKt.reportPlacement.
 */
package fun.harshit.studylauncher.island;

import W.e0_2;

import android.content.Intent;

import java.util.ArrayList;

import p0.Q;

public final class IslandHubFunction implements W4.c_2 {
    public final int kind;
    public final Object key;
    public final Object list;

    public IslandHubFunction(
            final int kind,
            final Object key,
            final Object list) {
        this.kind = kind;
        this.key = key;
        this.list = list;
    }

    @Override
    public final Object invoke(final Object obj) {
        switch (this.kind) {
            case 0: {
                return IslandHub.putBatchExtras((String) this.key, (ArrayList) this.list, (Intent) obj);
            }
            default: {
                return IslandPillKt.reportPlacement((e0_2) this.key, (b1.c_2) this.list, (Q) obj);
            }
        }
    }
}
