package `fun`.harshit.studylauncher.jarvis

/**
 * The models the server offers, the saved pick per category and the recommended pick per category.
 */
data class ModelCatalog(
    val models: List<ModelOption>,
    val config: Map<BrainCategory, BrainChoice>,
    val recommended: Map<BrainCategory, BrainChoice>,
) {
    /** The saved pick for [cat], else the recommended one, else none. */
    fun current(cat: BrainCategory): BrainChoice? = config[cat] ?: recommended[cat]

    /** The catalog entry for model [id], or null. */
    fun option(id: String?): ModelOption? = models.firstOrNull { it.id == id }

    fun resetToRecommended(): Map<BrainCategory, BrainChoice> = recommended
}
