/*
 * Supplies descriptor helpers: an empty serializer array, a conversion from a list to an array,
 * and a hash that combines a descriptor with its type parameters.
 */
package serialization.cache

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor

// Declarations the shrunk serialization copy names and lacks (kotlinx.serialization internals).
object SerializationHelper {
    @JvmField val EMPTY_SERIALIZER_ARRAY: Array<KSerializer<*>> = arrayOf()

    /**
     * A null list gives an empty array. Any element that is not a SerialDescriptor makes the cast
     * throw ClassCastException.
     */
    @JvmStatic fun toDescriptorArray(descriptors: List<*>?): Array<SerialDescriptor> =
        descriptors?.map { it as SerialDescriptor }?.toTypedArray() ?: arrayOf()

    /**
     * Example: an owner hash of 2 and a type-parameter content hash of 5 give 31*2+5 = 67.
     */
    @JvmStatic fun combineDescriptors(owner: GeneratedDescriptor, typeParameters: Array<SerialDescriptor>): Int =
        31 * owner.hashCode() + typeParameters.contentHashCode()
}

class GeneratedDescriptor(@JvmField val provider: ChildSerializersProvider?) {
    @JvmField var enumEntriesDescriptors: Any? = null
}
