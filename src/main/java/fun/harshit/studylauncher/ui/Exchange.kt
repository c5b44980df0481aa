/*
 * Holds a name, a zone string, and open and close LocalTime values.
 */
package `fun`.harshit.studylauncher.ui

import java.time.LocalTime

internal class Exchange(val name: String, val zone: String, val open: LocalTime, val close: LocalTime)
