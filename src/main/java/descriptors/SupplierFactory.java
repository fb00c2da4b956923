/*
 * Runs as a nullary action whose result depends on kind. Kind 0 looks up four classes in the
 * owner's module, one per built-in package name, and returns them as a fixed-size list. Any other
 * kind walks every PairedType constant, resolves both of its names to default types through the
 * owner, and collects them into a TypeMapping. A null name or type stops the build through
 * TypeRegistry.reportNull.
 */
package descriptors;

import declarations.ClassDeclaration;

import functions.NullaryAction;

import types.SimpleType;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;

public final class SupplierFactory implements NullaryAction {
    public final int kind;
    public final TypeRegistry owner;

    public SupplierFactory(TypeRegistry owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return Arrays.asList(new ClassDeclaration[]{
                        owner.module().findClass(BuiltInNames.corePackage), owner.module().findClass(BuiltInNames.secondaryPackage),
                        owner.module().findClass(BuiltInNames.tertiaryPackage), owner.module().findClass(BuiltInNames.quaternaryPackage)
                });
            // Kind 1 only leaves the switch; any kind other than 0 also ends up building the
            // mapping below.
            case 1:
                break;
        }

        // maps each paired type to its second type, and both types to each other
        EnumMap enumMap = new EnumMap(PairedType.class);
        HashMap keys = new HashMap();
        HashMap values = new HashMap();

        PairedType[] types = PairedType.values();
        int index = 0;
        int count = types.length;

        // Walks the PairedType constants in declaration order.
        while (index < count) {
            PairedType type = types[index];
            String firstName = type.firstName.asString();
            // A null name is reported with code 47; throw null then raises NullPointerException,
            // so no partial mapping is returned.
            if (firstName == null) {
                TypeRegistry.reportNull(47);
                throw null;
            }

            // Resolves the name to a class in the owner and takes its default type; a null type is
            // reported with code 48.
            SimpleType first = owner.lookupClass(firstName).defaultType();
            if (first == null) {
                TypeRegistry.reportNull(48);
                throw null;
            }

            String secondName = type.secondName.asString();
            if (secondName == null) {
                TypeRegistry.reportNull(47);
                throw null;
            }

            SimpleType second = owner.lookupClass(secondName).defaultType();
            if (second == null) {
                TypeRegistry.reportNull(48);
                throw null;
            }

            // For a pair (A, B), keys gets A to B and values gets B to A, so the two maps invert
            // each other; a type shared by two constants keeps only the last constant's entry.
            enumMap.put(type, second);
            keys.put(first, second);
            values.put(second, first);
            ++index;
        }

        return new TypeMapping(enumMap, keys, values);
    }
}
