/*
 * Panel data made of an ordered list of log lines.
 */
package `fun`.harshit.studylauncher.data

class PLogs(val lines: List<PLog>) : PData()
