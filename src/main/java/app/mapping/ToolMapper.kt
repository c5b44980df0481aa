package app.mapping

import J4.H_2
import N4.g_2
import W4.c_2
import `fun`.harshit.core.suite.HttpSwrFetcher
import `fun`.harshit.core.suite.IngestPayload
import `fun`.harshit.core.suite.Outbox
import `fun`.harshit.core.suite.OutboxItem
import `fun`.harshit.core.suite.Stored
import `fun`.harshit.studylauncher.Setting
import `fun`.harshit.studylauncher.brain.PhoneBrain
import `fun`.harshit.studylauncher.tools.LauncherToolCatalog
import g.i_2
import h5.w_2
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptorsKt
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonElementSerializer
import kotlinx.serialization.json.JsonObject

/**
 * Each instance applies one fixed mapping chosen by variant. Variants above 21 behave like 3 and
 * return the argument unchanged.
 */
class ToolMapper(@JvmField val variant: Int) : c_2 {

    /**
     * Needed for the Map.Entry cast in variant 20; erased type arguments mean a wrong entry type
     * is not caught here.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? {
        return when (variant) {
            // The argument may be null, which the Int? cast lets through.
            0 -> LauncherToolCatalog.emptyResult(value as Int?)
            // Ignores the argument.
            1 -> i_2.d.invoke()
            // Returns a Boolean, not the argument.
            2 -> value == null
            3 -> value
            4 -> HttpSwrFetcher.identityString(value as String)
            5 -> IngestPayload.storedJson(value as Stored)
            6 -> Outbox.keyOf(value as OutboxItem)
            7 -> PhoneBrain.describeSetting(value as Setting)
            8 -> PhoneBrain.settingValueLine(value as Setting)
            9 -> PhoneBrain.lenientConfig(value as JsonBuilder)
            10 -> PhoneBrain.describeElement(value as JsonObject)
            11 -> PhoneBrain.formatStepResult(value as JsonObject)
            12 -> PhoneBrain.summarizeSetting(value as Setting)
            13 -> PhoneBrain.primitiveContent(value as JsonElement)
            14 -> PhoneBrain.settingAssignment(value as Setting)
            15 -> PhoneBrain.formatMessage(value as JsonObject)
            // Gives null both for a null argument and for a g_2 that is not a w_2; a non-g_2
            // argument throws ClassCastException.
            16 -> (value as g_2?) as? w_2
            17 -> SerialDescriptorsKt.a(value as ClassSerialDescriptorBuilder)
            18 -> SerialDescriptorsKt.b(value as ClassSerialDescriptorBuilder)
            19 -> JsonElementSerializer.a(value as ClassSerialDescriptorBuilder)
            20 -> JsonObject.b(value as Map.Entry<String, JsonElement>)
            21 -> H_2.a
            else -> value
        }
    }
}
