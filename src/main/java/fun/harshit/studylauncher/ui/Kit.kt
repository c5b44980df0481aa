package `fun`.harshit.studylauncher.ui

import `fun`.harshit.core.ds.amber
import `fun`.harshit.core.ds.bad
import `fun`.harshit.core.ds.ok
import `fun`.harshit.core.ds.Look

/** UI-side semantic color names and the tabular number style. */
object Kit {
    /**
     * Getters, so every access reads the underlying values again instead of caching them.
     */
    val warn get() = amber
    val good get() = ok
    val poor get() = bad
    val tabular get() = Look.p.type.tabular
}
