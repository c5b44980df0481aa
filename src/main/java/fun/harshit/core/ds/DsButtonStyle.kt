/*
 * Lists the four button styles; DsButtonMath sizes Primary at 44dp minimum height and every other
 * style at 40dp.
 */
package `fun`.harshit.core.ds

enum class DsButtonStyle { Primary, Tonal, Ghost, Danger }
