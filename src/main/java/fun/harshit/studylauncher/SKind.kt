/*
 * Defines four kinds, BOOL, INT, TEXT and CHOICE, with no extra data.
 */
package `fun`.harshit.studylauncher

enum class SKind { BOOL, INT, TEXT, CHOICE }
