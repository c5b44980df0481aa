/*
 * Applies one of five KeelFiles operations to the argument given to invoke, always passing the
 * stored KeelFiles instance first.
 */
package fun.harshit.studylauncher.jarvis;

import W4.c_2;

import java.io.File;
import java.util.List;

public final class KeelFileFunction implements c_2 {
    public final int kind;
    public final KeelFiles files;

    public KeelFileFunction(KeelFiles files, int kind) {
        this.kind = kind;
        this.files = files;
    }

    @Override
    public final Object invoke(Object file) {
        switch (kind) {
            case 0: return KeelFiles.describeListing(files, (File) file);
            case 1: return KeelFiles.describeRecent(files, (File) file);
            // Unlike the other kinds, kind 2 expects a List, so passing a File here throws
            // ClassCastException.
            case 2: return KeelFiles.describeDuplicateSet(files, (List) file);
            case 3: return KeelFiles.relativeName(files, (File) file);
            // Kinds of 4 and above, and negative kinds, all describe a match.
            default: return KeelFiles.describeMatch(files, (File) file);
        }
    }
}
