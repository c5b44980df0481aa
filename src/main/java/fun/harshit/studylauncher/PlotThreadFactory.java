/*
 * Creates each worker thread for an executor by handing the task to PlotStreams.newFlushThread.
 */
package fun.harshit.studylauncher;

import java.util.concurrent.ThreadFactory;

public final class PlotThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(final Runnable runnable) {
        // Every thread this factory makes comes from that one method, so thread naming and
        // settings are decided there.
        return PlotStreams.newFlushThread(runnable);
    }
}
