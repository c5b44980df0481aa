package `fun`.harshit.studylauncher.ui

import android.content.Context

/**
 * Test-only override for the progress chart's data. null = the real path
 * (the default).
 */
internal object PlotTestSeam {
    /**
     * Volatile so a value set on a test thread is visible to readers.
     */
    @Volatile var data: ((Context) -> ProgressChart.Data)? = null
}

/** The progress chart; [PlotTestSeam.data] can stand in for what it loads. */
internal object ProgressChart {
    /** What the progress chart draws. */
    class Data
}
