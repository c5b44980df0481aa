/*
 * Holds a key, a display label and a category as three immutable strings.
 */
package `fun`.harshit.studylauncher.data

class MockType(val key: String, val label: String, val category: String)
