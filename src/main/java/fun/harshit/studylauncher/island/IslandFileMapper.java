/*
 * One-argument mapper with two construction modes. The o1 constructor sets kind 0 and routes each
 * incoming value to IslandPillKt.applyScale. The age constructor sets kind 1 and routes each File
 * to KeelFiles.collectDuplicateCandidate, together with the files instance and the HashMap of
 * groups.
 */
package fun.harshit.studylauncher.island;

import W.o1;

import fun.harshit.studylauncher.jarvis.KeelFiles;

import java.io.File;
import java.util.HashMap;

import p0.Q;

public final class IslandFileMapper implements W4.c_2 {
    public final int kind;
    public final Object first;
    /**
     * The duration field holds the size in pixels for kind 0 and the age for kind 1.
     */
    public final long duration;
    public final Object second;

    public IslandFileMapper(
            final o1 first,
            final long sizePx,
            final o1 fs) {
        this.kind = 0;
        this.first = first;
        this.duration = sizePx;
        this.second = fs;
    }

    public IslandFileMapper(
            final long age,
            final KeelFiles files,
            final HashMap groups) {
        this.kind = 1;
        this.duration = age;
        this.first = files;
        this.second = groups;
    }

    @Override
    public final Object invoke(final Object obj) {
        switch (this.kind) {
            case 0: {
                return IslandPillKt.applyScale((o1) this.first, this.duration, (o1) this.second, (Q) obj);
            }
            default: {
                return KeelFiles.collectDuplicateCandidate(this.duration, (KeelFiles) this.first, (HashMap) this.second, (File) obj);
            }
        }
    }
}
