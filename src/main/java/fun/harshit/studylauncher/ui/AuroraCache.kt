package `fun`.harshit.studylauncher.ui

import p0.t_2

private class AuroraCache {
    /**
     * -1 never equals a measured width or height.
     */
    var w = -1f
    var h = -1f
    var key = 0L
    /**
     * Reading any of these before assignment throws.
     */
    lateinit var base: t_2
    lateinit var b1: t_2
    lateinit var b2: t_2
    lateinit var b3: t_2
}
