/*
 * No-argument callback holding an h5.A_2 value and a Graph, which it hands to one of two
 * launchGraphTask functions: the nested LauncherRootInner one for kind 0 and LauncherKt's for any
 * other kind.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.Graph;

import kotlin.jvm.functions.Function0;

public final class LauncherGraphThunk implements Function0 {
    public final int kind;
    public final h5.A_2 source;
    public final Graph graph;

    public LauncherGraphThunk(h5.A_2 coroutineScope, Graph graph, int i) {
        this.kind = i;
        this.source = coroutineScope;
        this.graph = graph;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return LauncherKt$LauncherRootInner$22.launchGraphTask(source, graph);
            default: return LauncherKt.launchGraphTask(source, graph);
        }
    }
}
