package `fun`.harshit.studylauncher

/** One location fix: time in epoch millis, position and accuracy in metres. */
data class LocSample(val ts: Long, val lat: Double, val lon: Double, val accuracyM: Float)
