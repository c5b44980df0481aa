package app.mapping

import `fun`.harshit.core.suite.OutboxItem
import `fun`.harshit.core.suite.Stored
import `fun`.harshit.studylauncher.Setting
import `fun`.harshit.studylauncher.brain.PhoneBrain
import g.i_2
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonElementSerializer
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlin.coroutines.CoroutineContext

/**
 * Each instance applies one fixed mapping chosen by variant. Variants above 21 behave like 3 and
 * return the argument unchanged.
 */
class ToolMapper(@JvmField val variant: Int) : (Any?) -> Any? {

    /**
     * Needed for the Map.Entry cast in variant 20; erased type arguments mean a wrong entry type
     * is not caught here.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? {
        return when (variant) {
            // The argument may be null, which the Int? cast lets through.
            0 -> { value as Int?; Unit } // the empty callback of LauncherToolCatalog.run
            // Ignores the argument.
            1 -> i_2.d.invoke()
            // Returns a Boolean, not the argument.
            2 -> value == null
            3 -> value
            4 -> value as String // HttpSwrFetcher's default path { key -> key }
            5 -> (value as Stored).json // IngestPayload.bodyFromStored
            6 -> (value as OutboxItem).key // Outbox.batchKey
            7 -> PhoneBrain.describeSetting(value as Setting)
            8 -> PhoneBrain.settingValueLine(value as Setting)
            9 -> (value as JsonBuilder).run { isLenient = true; ignoreUnknownKeys = true } // PhoneBrain's Json { }
            10 -> PhoneBrain.describeElement(value as JsonObject)
            11 -> PhoneBrain.formatStepResult(value as JsonObject)
            12 -> PhoneBrain.summarizeSetting(value as Setting)
            13 -> PhoneBrain.primitiveContent(value as JsonElement)
            14 -> PhoneBrain.settingAssignment(value as Setting)
            15 -> PhoneBrain.formatMessage(value as JsonObject)
            // Gives null both for a null argument and for a context element that is not a
            // CoroutineDispatcher; a non-element argument throws ClassCastException.
            16 -> (value as CoroutineContext.Element?) as? CoroutineDispatcher
            17 -> { value as ClassSerialDescriptorBuilder; Unit } // buildClassSerialDescriptor's default builder
            18 -> { value as ClassSerialDescriptorBuilder; Unit } // buildSerialDescriptor's default builder
            19 -> JsonElementSerializer.a(value as ClassSerialDescriptorBuilder)
            20 -> (value as Map.Entry<String, JsonElement>).let { (k, v) -> "${JsonPrimitive(k)}:$v" } // JsonObject.toString
            21 -> Unit
            else -> value
        }
    }
}
