package `fun`.harshit.studylauncher

import kotlin.math.cos
import kotlin.math.sqrt

/** Distance helpers for location checks. */
object Geo {
    /** Approximate distance in meters, using a flat-earth approximation that
     *  fits short distances. */
    fun meters(aLat: Double, aLon: Double, bLat: Double, bLon: Double): Double {
        // One degree of latitude is about 111,320 m.
        val dLat = (bLat - aLat) * 111_320.0
        // Longitude degrees shrink with cos(latitude); at 60° one degree is about 55,660 m.
        val dLon = (bLon - aLon) * 111_320.0 * cos(Math.toRadians((aLat + bLat) / 2))
        return sqrt(dLat * dLat + dLon * dLon)
    }
}
