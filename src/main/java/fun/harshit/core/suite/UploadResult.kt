/*
 * Declares an enum of three outcome constants, with no fields or methods.
 */
package `fun`.harshit.core.suite

enum class UploadResult {
    OK,

    RETRY,

    REJECT,
}
