/*
 * Parallel arrays describing n placed objects.
 */
package `fun`.harshit.studylauncher.ui

class CsObjs(val n: Int, val kind: IntArray, val u: FloatArray, val v: FloatArray, val sz: FloatArray)
