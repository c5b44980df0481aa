/*
 * Carries screen width, height, density and an optional camera rectangle.
 */
package `fun`.harshit.studylauncher.island

internal class DisplayInfo(val w: Float, val h: Float, val density: Float, val camera: IRect?)
