package `fun`.harshit.studylauncher.ui

/**
 * The default `contentType` of the app rail's `items`: every item gets the
 * same (null) content type. Singleton: closes over nothing.
 */
internal object AppRailNoKey : (Any?) -> Nothing? {
    /**
     * Returning null for every item gives all rail items one shared content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
