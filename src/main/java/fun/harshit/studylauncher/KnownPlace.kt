package `fun`.harshit.studylauncher

/** A saved place a visit can be labelled with: centre and radius in metres. */
data class KnownPlace(val label: String, val lat: Double, val lon: Double, val radiusM: Int)
