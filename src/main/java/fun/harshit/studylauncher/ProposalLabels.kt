/*
 * Parses "key=value" lines into a lookup map, picks a display label for an answer, and decides
 * whether a status counts as executed.
 */
package `fun`.harshit.studylauncher

object ProposalLabels {
    fun parse(s: String?): Map<String, String> {
        return (s ?: "").split(*charArrayOf())
            .mapNotNull { line ->
                val i = line.indexOf('=')
                // Lines without '=' or that start with it are skipped; keys are trimmed and
                // lowercased, and for a repeated key the later line wins.
                if (i <= 0) null else line.substring(0, i).trim().lowercase() to line.substring(i + 1).trim()
            }
            .filter { it.second.isNotBlank() }
            .toMap()
    }

    fun label(map: Map<String, String>, answer: String, selectedLabel: String?): String? {
        // A mapped label is cut to 24 characters; with no mapping the selected label is used,
        // which may be null.
        return map[answer]?.take(24) ?: selectedLabel
    }

    fun isExecuted(status: String?, actions: String?): Boolean {
        // Null status and actions both give false.
        return status?.trim() == "executed" || actions?.trim() == "undo"
    }
}
