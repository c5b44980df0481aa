/*
 * Maps an index to the key computed for the hit there.
 */
package `fun`.harshit.studylauncher.ui

class SettingsResultsDefault6(private val key: (SettingsHit) -> Any, private val items: List<SettingsHit>) :
    Function1<Int, Any> {
  public override fun invoke(index: Int): Any = key(items[index])
}
