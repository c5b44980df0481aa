/*
 * One log line: a timestamp value, a level and the message text.
 */
package `fun`.harshit.studylauncher.data

class PLog(val t: Long, val level: String, val msg: String)
