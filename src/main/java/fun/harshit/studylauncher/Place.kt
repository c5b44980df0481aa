/*
 * Immutable value holding a place name, latitude, longitude and integer radius.
 */
package `fun`.harshit.studylauncher

data class Place(val name: String, val lat: Double, val lon: Double, val radius: Int)
