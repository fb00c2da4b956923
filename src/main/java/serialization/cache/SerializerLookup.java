/*
 * Maps a type reference to the serializer for that type.
 */
package serialization.cache;

import kotlinx.serialization.KSerializer;

import reflect.TypeRef;

public interface SerializerLookup {
    KSerializer serializerFor(TypeRef reference);
}
