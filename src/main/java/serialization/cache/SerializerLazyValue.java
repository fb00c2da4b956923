/*
 * Computes one of a GeneratedDescriptor's derived values on demand: the child serializers, the
 * descriptors of the type-parameter serializers, or a combined descriptor built from the owner's
 * enum entry descriptors.
 */
package serialization.cache;

import java.util.ArrayList;

import kotlin.Lazy;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import functions.NullaryAction;

// caseIndex selects which lazily computed value of the owner this supplies.
public final class SerializerLazyValue implements NullaryAction {
    public final int caseIndex;
    public final GeneratedDescriptor owner;

    public SerializerLazyValue(GeneratedDescriptor owner, int caseIndex) {
        this.caseIndex = caseIndex;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            // A missing provider and a null result both fall back to the shared empty array, so
            // this case never returns null.
            case 0: {
                KSerializer[] result = null;
                ChildSerializersProvider provider = this.owner.provider;
                if (provider != null)
                    result = provider.childSerializers();
                if (result == null)
                    result = SerializationHelper.EMPTY_SERIALIZER_ARRAY;
                return result;
            }
            case 1: {
                ArrayList descriptors = null;
                KSerializer[] serializers;
                ChildSerializersProvider provider = this.owner.provider;
                // A missing provider or a null array leaves descriptors null, and that null is
                // passed to toDescriptorArray as is.
                if (provider != null && (serializers = provider.typeParametersSerializers()) != null) {
                    descriptors = new ArrayList(serializers.length);
                    for (KSerializer serializer : serializers) {
                        descriptors.add(serializer.getDescriptor());
                    }
                }
                return SerializationHelper.toDescriptorArray(descriptors);
            }
            default:
                // Any index other than 0 or 1 lands here; it forces the owner's
                // enumEntriesDescriptors lazy value, which must hold a SerialDescriptor array.
                return SerializationHelper.combineDescriptors(this.owner, (SerialDescriptor[]) ((Lazy) this.owner.enumEntriesDescriptors).getValue());
        }
    }
}
