/*
 * Two doubles plus a VizAY, usable only inside this file.
 */
package `fun`.harshit.studylauncher.ui

private class VizAXY(val x0: Double, val x1: Double, val y: VizAY)
