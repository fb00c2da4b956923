/*
 * Serializer that exposes its child serializers; type parameter serializers default to the shared
 * empty array.
 */
package serialization.cache;

import kotlinx.serialization.KSerializer;

public interface ChildSerializersProvider extends KSerializer {
    KSerializer[] childSerializers();

    default KSerializer[] typeParametersSerializers() {
        return SerializationHelper.EMPTY_SERIALIZER_ARRAY;
    }
}
