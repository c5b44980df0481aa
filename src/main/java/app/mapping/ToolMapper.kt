package app.mapping

import `fun`.harshit.core.suite.OutboxItem
import `fun`.harshit.core.suite.Stored
import `fun`.harshit.studylauncher.Setting
import `fun`.harshit.studylauncher.brain.PhoneBrain
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlin.coroutines.CoroutineContext
import kotlin.random.Random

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
            // The next step of the sequence ActivityResultRegistry draws request codes from.
            1 -> Random.nextInt(2147418112) + 65536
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
            // JsonElementSerializer's descriptor: one element per kind of JSON element.
            19 -> (value as ClassSerialDescriptorBuilder).run {
                element("JsonPrimitive", JsonPrimitive.serializer().descriptor)
                element("JsonNull", JsonNull.serializer().descriptor)
                element("JsonLiteral", PrimitiveSerialDescriptor("kotlinx.serialization.json.JsonLiteral", PrimitiveKind.STRING))
                element("JsonObject", JsonObject.serializer().descriptor)
                element("JsonArray", JsonArray.serializer().descriptor)
            }
            20 -> (value as Map.Entry<String, JsonElement>).let { (k, v) -> "${JsonPrimitive(k)}:$v" } // JsonObject.toString
            21 -> Unit
            else -> value
        }
    }
}
