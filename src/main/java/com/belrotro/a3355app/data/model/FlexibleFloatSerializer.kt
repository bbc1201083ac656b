/*
 * Reads a Float leniently, accepting JSON numbers or numeric strings and using 0 when neither
 * parses, but always writes a plain float, so output is numeric even when input was a string.
 */
package com.belrotro.a3355app.data.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.jsonPrimitive

object FlexibleFloatSerializer : KSerializer<Float> {
    override val descriptor = PrimitiveSerialDescriptor("FlexibleFloat", PrimitiveKind.FLOAT)

    override fun deserialize(decoder: Decoder): Float {
        // JSON input: accept numbers as well as numeric strings, defaulting to 0
        if (decoder is JsonDecoder) {
            val element = decoder.decodeJsonElement()
            val primitive = element.jsonPrimitive
            // Example: 2.5 and "2.5" both give 2.5, while "abc" or null give 0; a JSON object or
            // array throws from jsonPrimitive instead.
            return primitive.floatOrNull ?: primitive.content.toFloatOrNull() ?: 0f
        }
        
        // Fallback for non-JSON decoders
        return runCatching { decoder.decodeFloat() }.getOrElse {
            // Reached when decodeFloat throws; an unparseable string or a second failure also
            // gives 0.
            runCatching { decoder.decodeString().toFloatOrNull() ?: 0f }.getOrDefault(0f)
        }
    }

    override fun serialize(encoder: Encoder, value: Float) {
        encoder.encodeFloat(value)
    }
}
