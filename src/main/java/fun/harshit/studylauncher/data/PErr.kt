/*
 * Panel data that carries only an error message as its result.
 */
package `fun`.harshit.studylauncher.data

class PErr(val msg: String) : PData()
