/*
 * Immutable record of name, title, category and description text plus its SrvParam list.
 */
package `fun`.harshit.studylauncher.data

class SrvInd(
    val name: String,
    val title: String,
    val category: String,
    val description: String,
    val params: List<SrvParam>,
)
