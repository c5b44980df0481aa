package `fun`.harshit.studylauncher.jarvis

/** Loads the model catalog with the saved per-category picks, and saves new picks. */
interface ModelConfigApi {
    /** The catalog, or null when it is not available. */
    suspend fun load(): ModelCatalog?

    /** Saves the picks; true when the save went through. */
    suspend fun save(cfg: Map<BrainCategory, BrainChoice>): Boolean
}
