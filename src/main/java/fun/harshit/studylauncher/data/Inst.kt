package `fun`.harshit.studylauncher.data

/**
 * One rule, encoded as its type followed by its numeric params, separated by "/".
 */
class Inst(val type: String, val params: List<Double>) {

    /**
     * Whole numbers are written without a fraction, so 14.0 becomes "14" while 0.5 stays "0.5".
     */
    fun encode(): String = (listOf(type) + params.map { v ->
        if (v == v.toLong().toDouble()) v.toLong().toString() else v.toString()
    }).joinToString("/")

    companion object {
        // Blank segments, such as a trailing ';', are skipped, and rules that fail to decode are
        // dropped.
        fun decodeAll(s: String): List<Inst> =
            s.split(';').filter { it.isNotBlank() }.mapNotNull(::decode)

        fun encodeAll(l: List<Inst>): String = l.joinToString(";") { it.encode() }

        fun decode(s: String): Inst? {
            val p = s.split('/')
            val t = p[0]
            // Server-side rules keep their name and raw params; others are
            // matched to a spec and filled up with its defaults.
            if (t.startsWith("srv:"))
                return Inst(t, p.drop(1).mapNotNull { it.toDoubleOrNull() })
            val ind = Indicators.spec(t) ?: return null
            val pa = p.drop(1).mapNotNull { it.toDoubleOrNull() }
            // Missing params take the spec's defaults and extra ones are cut off. Non-numeric
            // params were already skipped, which shifts later values left.
            return Inst(ind.type, ind.pDefaults.mapIndexed { i, d -> pa.getOrElse(i) { d } })
        }
    }
}
